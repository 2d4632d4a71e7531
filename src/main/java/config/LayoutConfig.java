package config;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import asset.Asset;
import core.AppContextProvider;

/**
 * A font asset: a font file in the app's assets folder, looked up by id by the text tools and the
 * text designs. {@link #SYSTEM_FONT} is the platform's default typeface. The typeface is loaded on
 * first use and kept.
 */
public class LayoutConfig extends Asset {

    public static final Parcelable.Creator<LayoutConfig> CREATOR = new Parcelable.Creator<LayoutConfig>() {
        @Override
        public LayoutConfig createFromParcel(Parcel source) {
            return new LayoutConfig(source);
        }

        @Override
        public LayoutConfig[] newArray(int size) {
            return new LayoutConfig[size];
        }
    };

    /**
     * The platform's default typeface.
     */
    public static final LayoutConfig SYSTEM_FONT = new LayoutConfig("imgly_font_system", null);

    private final String fontPath;
    private volatile Typeface typeface;

    /**
     * @param fontPath path of the font file inside the app's assets folder, such as
     *                 "fonts/open_sans_bold.ttf"; null for the default typeface
     */
    public LayoutConfig(String id, String fontPath) {
        super(id);
        this.fontPath = fontPath;
    }

    protected LayoutConfig(Parcel parcel) {
        super(parcel);
        this.fontPath = parcel.readString();
    }

    @Override
    public Class<? extends Asset> getAssetType() {
        return LayoutConfig.class;
    }

    /**
     * Same as {@link #getId()}.
     */
    public String getIdentifier() {
        return getId();
    }

    /**
     * @return the typeface, loaded from the assets folder on the first call
     * @throws RuntimeException if the font file cannot be read
     */
    public Typeface getTypeface() {
        Typeface loaded = typeface;
        if (loaded == null) {
            loaded = fontPath == null
                    ? Typeface.DEFAULT
                    : Typeface.createFromAsset(AppContextProvider.getAppContext().getAssets(), fontPath);
            typeface = loaded;
        }
        return loaded;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fontPath);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        LayoutConfig that = (LayoutConfig) other;
        return fontPath == null ? that.fontPath == null : fontPath.equals(that.fontPath);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (fontPath == null ? 0 : fontPath.hashCode());
    }
}
