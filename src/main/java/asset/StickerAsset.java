package asset;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A sticker: an image placed on the photo as a layer, and the option mode that decides which
 * options the sticker tool offers for it (colour it, tint it, adjust it, or none).
 */
public class StickerAsset extends Asset {

    public static final Parcelable.Creator<StickerAsset> CREATOR = new Parcelable.Creator<StickerAsset>() {
        @Override
        public StickerAsset createFromParcel(Parcel source) {
            return new StickerAsset(source);
        }

        @Override
        public StickerAsset[] newArray(int size) {
            return new StickerAsset[size];
        }
    };

    /**
     * Which options the sticker tool offers for a sticker.
     */
    public enum OptionMode {
        /** An ink colour replaces the sticker's colours, keeping its shading. */
        COLORIZED_STICKER,
        /** A tint colour fills the sticker's shape. */
        SOLID_STICKER,
        /** Brightness, contrast and saturation. */
        ADJUSTMENT_OPTIONS,
        /** No colour or adjustment options. */
        NO_OPTIONS
    }

    private static final OptionMode DEFAULT_OPTION_MODE = OptionMode.ADJUSTMENT_OPTIONS;

    private final ImageSource imageSource;
    private final OptionMode optionMode;

    /**
     * A sticker with adjustment options.
     */
    public StickerAsset(String id, ImageSource imageSource) {
        this(id, imageSource, DEFAULT_OPTION_MODE);
    }

    public StickerAsset(String id, ImageSource imageSource, OptionMode optionMode) {
        super(id);
        if (imageSource == null) {
            throw new IllegalArgumentException("A sticker needs an image");
        }
        this.imageSource = imageSource;
        this.optionMode = optionMode != null ? optionMode : DEFAULT_OPTION_MODE;
    }

    /**
     * Default-argument form: bit 4 of {@code defaultsMask} replaces {@code optionMode} with
     * adjustment options.
     */
    public StickerAsset(String id, ImageSource imageSource, OptionMode optionMode, int defaultsMask, DefaultConstructorMarker marker) {
        this(id, imageSource, (defaultsMask & 4) != 0 ? DEFAULT_OPTION_MODE : optionMode);
    }

    protected StickerAsset(Parcel parcel) {
        super(parcel);
        this.imageSource = parcel.readParcelable(ImageSource.class.getClassLoader());
        this.optionMode = OptionMode.values()[parcel.readInt()];
    }

    /**
     * A sticker of a picked image, with adjustment options; its id is the uri.
     */
    public static StickerAsset fromUri(Uri uri) {
        return new StickerAsset(uri.toString(), ImageSource.create(uri));
    }

    /**
     * A sticker of {@code imageSource}, with adjustment options; equal sources give the same id.
     */
    public static StickerAsset fromImageSource(ImageSource imageSource) {
        return new StickerAsset(imageSource.toString(), imageSource);
    }

    @Override
    public Class<? extends Asset> getAssetType() {
        return StickerAsset.class;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    /**
     * @return the image shown for the sticker in lists, the sticker image itself
     */
    public ImageSource getPreview() {
        return imageSource;
    }

    public OptionMode getOptionMode() {
        return optionMode;
    }

    /**
     * Same as {@link #getOptionMode()}.
     */
    public OptionMode getOptions() {
        return optionMode;
    }

    /**
     * @return whether the sticker tool offers to reset the sticker's colour or adjustments, which
     * a sticker without options has none of
     */
    public boolean hasResetOption() {
        return optionMode != OptionMode.NO_OPTIONS;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(imageSource, flags);
        dest.writeInt(optionMode.ordinal());
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        StickerAsset that = (StickerAsset) other;
        return imageSource.equals(that.imageSource) && optionMode == that.optionMode;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + imageSource.hashCode();
        result = 31 * result + optionMode.hashCode();
        return result;
    }
}
