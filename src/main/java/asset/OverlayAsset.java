package asset;

import android.os.Parcel;
import android.os.Parcelable;

import blend.BlendMode;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * An overlay of the overlay tool: an image blended over the photo, with the blend mode and
 * intensity the tool starts from when the overlay is picked. {@link #NONE} stands for no overlay.
 */
public class OverlayAsset extends Asset {

    public static final Parcelable.Creator<OverlayAsset> CREATOR = new Parcelable.Creator<OverlayAsset>() {
        @Override
        public OverlayAsset createFromParcel(Parcel source) {
            return new OverlayAsset(source);
        }

        @Override
        public OverlayAsset[] newArray(int size) {
            return new OverlayAsset[size];
        }
    };

    /**
     * No overlay; it has no image.
     */
    public static final OverlayAsset NONE = new OverlayAsset("imgly_overlay_none", null, BlendMode.NORMAL, 0.5f);

    /**
     * The overlay of fresh overlay settings: {@link #NONE}.
     */
    public static final OverlayAsset DEFAULT = NONE;

    private final ImageSource overlaySource;
    private final BlendMode defaultBlendMode;
    private final float defaultIntensity;

    /**
     * An overlay that starts with blend mode NORMAL at intensity 0.5.
     */
    public OverlayAsset(String id, ImageSource overlaySource) {
        this(id, overlaySource, BlendMode.NORMAL, 0.5f);
    }

    /**
     * @param defaultIntensity the intensity set on picking, from 0 to 1
     */
    public OverlayAsset(String id, ImageSource overlaySource, BlendMode defaultBlendMode, float defaultIntensity) {
        super(id);
        if (defaultBlendMode == null) {
            throw new IllegalArgumentException("defaultBlendMode must not be null");
        }
        this.overlaySource = overlaySource;
        this.defaultBlendMode = defaultBlendMode;
        this.defaultIntensity = defaultIntensity;
    }

    protected OverlayAsset(Parcel parcel) {
        super(parcel);
        this.overlaySource = parcel.readParcelable(ImageSource.class.getClassLoader());
        this.defaultBlendMode = BlendMode.values()[parcel.readInt()];
        this.defaultIntensity = parcel.readFloat();
    }

    @Override
    public Class<? extends Asset> getAssetType() {
        return OverlayAsset.class;
    }

    /**
     * @return the overlay image, null for {@link #NONE}
     */
    public ImageSource getOverlaySource() {
        return overlaySource;
    }

    public BlendMode getDefaultBlendMode() {
        return defaultBlendMode;
    }

    public float getDefaultIntensity() {
        return defaultIntensity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(overlaySource, flags);
        dest.writeInt(defaultBlendMode.ordinal());
        dest.writeFloat(defaultIntensity);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        OverlayAsset that = (OverlayAsset) other;
        return (overlaySource == null ? that.overlaySource == null : overlaySource.equals(that.overlaySource))
                && defaultBlendMode == that.defaultBlendMode
                && Float.compare(defaultIntensity, that.defaultIntensity) == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (overlaySource == null ? 0 : overlaySource.hashCode());
        result = 31 * result + defaultBlendMode.hashCode();
        result = 31 * result + Float.floatToIntBits(defaultIntensity);
        return result;
    }
}
