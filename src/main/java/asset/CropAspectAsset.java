package asset;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A crop aspect of the transform tool: a fixed width to height ratio such as 16:9, or free crop.
 * It also carries the crop mask that the transform settings take over when the aspect is chosen:
 * whether the mask is enabled, whether the export applies it, its colour and its corner radius.
 */
public class CropAspectAsset extends Asset {

    public static final Parcelable.Creator<CropAspectAsset> CREATOR = new Parcelable.Creator<CropAspectAsset>() {
        @Override
        public CropAspectAsset createFromParcel(Parcel source) {
            return new CropAspectAsset(source);
        }

        @Override
        public CropAspectAsset[] newArray(int size) {
            return new CropAspectAsset[size];
        }
    };

    /**
     * Ratio reported by a free crop, the same "no ratio" marker the transform settings use.
     */
    private static final BigDecimal FREE_RATIO = BigDecimal.valueOf(-1);

    private static final int DEFAULT_MASK_COLOR = 0;
    private static final float DEFAULT_MASK_CORNER_RADIUS = 0.5f;

    /**
     * Free crop: any ratio, no crop mask.
     */
    public static final CropAspectAsset FREE_CROP = new CropAspectAsset("imgly_crop_free");

    private final int width;
    private final int height;
    private final boolean freeCrop;
    private final boolean cropMaskEnabled;
    private final boolean shouldExportWithCropMask;
    private final int cropMaskColor;
    private final float cropMaskCornerRadius;

    /**
     * A free crop aspect.
     */
    public CropAspectAsset(String id) {
        this(id, false);
    }

    /**
     * A free crop aspect; with {@code cropMaskEnabled} the crop is previewed and exported with the
     * default mask.
     */
    public CropAspectAsset(String id, boolean cropMaskEnabled) {
        super(id);
        this.width = 0;
        this.height = 0;
        this.freeCrop = true;
        this.cropMaskEnabled = cropMaskEnabled;
        this.shouldExportWithCropMask = cropMaskEnabled;
        this.cropMaskColor = DEFAULT_MASK_COLOR;
        this.cropMaskCornerRadius = DEFAULT_MASK_CORNER_RADIUS;
    }

    /**
     * A fixed aspect of {@code width}:{@code height}; with {@code cropMaskEnabled} the crop is
     * previewed and exported with the default mask (transparent, corner radius 0.5), the
     * transform settings' defaults.
     */
    public CropAspectAsset(String id, int width, int height, boolean cropMaskEnabled) {
        this(id, width, height, cropMaskEnabled, cropMaskEnabled, DEFAULT_MASK_COLOR, DEFAULT_MASK_CORNER_RADIUS);
    }

    /**
     * A fixed aspect of {@code width}:{@code height} with its own crop mask.
     */
    public CropAspectAsset(String id, int width, int height, boolean cropMaskEnabled,
                           boolean shouldExportWithCropMask, int cropMaskColor, float cropMaskCornerRadius) {
        super(id);
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Aspect sides must be positive, got " + width + ":" + height);
        }
        this.width = width;
        this.height = height;
        this.freeCrop = false;
        this.cropMaskEnabled = cropMaskEnabled;
        this.shouldExportWithCropMask = shouldExportWithCropMask;
        this.cropMaskColor = cropMaskColor;
        this.cropMaskCornerRadius = cropMaskCornerRadius;
    }

    protected CropAspectAsset(Parcel parcel) {
        super(parcel);
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.freeCrop = parcel.readInt() != 0;
        this.cropMaskEnabled = parcel.readInt() != 0;
        this.shouldExportWithCropMask = parcel.readInt() != 0;
        this.cropMaskColor = parcel.readInt();
        this.cropMaskCornerRadius = parcel.readFloat();
    }

    @Override
    public Class<? extends Asset> getAssetType() {
        return CropAspectAsset.class;
    }

    public boolean isFreeCrop() {
        return freeCrop;
    }

    /**
     * @return width divided by height, or -1 for a free crop
     */
    public BigDecimal getAspectRatio() {
        if (freeCrop) {
            return FREE_RATIO;
        }
        return BigDecimal.valueOf(width).divide(BigDecimal.valueOf(height), MathContext.DECIMAL64);
    }

    /**
     * @return the width part of the ratio as shown in the aspect list ("16" of 16:9), empty for a
     * free crop
     */
    public String getTitle() {
        return freeCrop ? "" : String.valueOf(width);
    }

    /**
     * @return the height part of the ratio as shown in the aspect list ("9" of 16:9), empty for a
     * free crop
     */
    public String getLabel() {
        return freeCrop ? "" : String.valueOf(height);
    }

    /**
     * Same as {@link #getLabel()}.
     */
    public String getSubtitle() {
        return getLabel();
    }

    public boolean isCropMaskEnabled() {
        return cropMaskEnabled;
    }

    /**
     * Same as {@link #isCropMaskEnabled()}: the crop mask is active for this aspect.
     */
    public boolean isAspectActive() {
        return cropMaskEnabled;
    }

    public boolean getShouldExportWithCropMask() {
        return shouldExportWithCropMask;
    }

    /**
     * Same as {@link #getShouldExportWithCropMask()}: the mask is drawn outside the preview too.
     */
    public boolean isFlipped() {
        return shouldExportWithCropMask;
    }

    public int getCropMaskColor() {
        return cropMaskColor;
    }

    public float getCropMaskCornerRadius() {
        return cropMaskCornerRadius;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(freeCrop ? 1 : 0);
        dest.writeInt(cropMaskEnabled ? 1 : 0);
        dest.writeInt(shouldExportWithCropMask ? 1 : 0);
        dest.writeInt(cropMaskColor);
        dest.writeFloat(cropMaskCornerRadius);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        CropAspectAsset that = (CropAspectAsset) other;
        return width == that.width
                && height == that.height
                && freeCrop == that.freeCrop
                && cropMaskEnabled == that.cropMaskEnabled
                && shouldExportWithCropMask == that.shouldExportWithCropMask
                && cropMaskColor == that.cropMaskColor
                && Float.compare(cropMaskCornerRadius, that.cropMaskCornerRadius) == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (freeCrop ? 1 : 0);
        result = 31 * result + (cropMaskEnabled ? 1 : 0);
        result = 31 * result + (shouldExportWithCropMask ? 1 : 0);
        result = 31 * result + cropMaskColor;
        result = 31 * result + Float.floatToIntBits(cropMaskCornerRadius);
        return result;
    }
}
