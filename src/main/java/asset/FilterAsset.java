package asset;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import config.TypeKey;

/**
 * A filter of the filter tool, with the intensity the tool sets when the filter is picked, the
 * intensity at which the filter leaves the image unchanged and, for a colour filter, the colour
 * matrix it applies at full intensity. Filter kinds that carry their own
 * data (look-up tables and the like) extend this class and share its asset list.
 * {@link #DEFAULT} is the "no filter" entry.
 */
public class FilterAsset extends Asset {

    public static final Parcelable.Creator<FilterAsset> CREATOR = new Parcelable.Creator<FilterAsset>() {
        @Override
        public FilterAsset createFromParcel(Parcel source) {
            return new FilterAsset(source);
        }

        @Override
        public FilterAsset[] newArray(int size) {
            return new FilterAsset[size];
        }
    };

    /**
     * No filter.
     */
    public static final FilterAsset DEFAULT = new FilterAsset("imgly_filter_none");

    private final float defaultIntensity;
    private final float neutralIntensity;
    private final float[] colorMatrix;

    /**
     * A filter applied at full intensity when picked, neutral at intensity 0.
     */
    public FilterAsset(String id) {
        this(id, 1.0f, 0.0f);
    }

    /**
     * @param defaultIntensity the intensity set on picking, from 0 to 1
     * @param neutralIntensity the intensity at which the image stays unchanged, from 0 to 1
     */
    public FilterAsset(String id, float defaultIntensity, float neutralIntensity) {
        this(id, defaultIntensity, neutralIntensity, null);
    }

    /**
     * @param colorMatrix the 4x5 colour matrix (as android.graphics.ColorMatrix holds it) applied
     *                    at full intensity, or null for a filter without one
     */
    public FilterAsset(String id, float defaultIntensity, float neutralIntensity, float[] colorMatrix) {
        super(id);
        this.defaultIntensity = defaultIntensity;
        this.neutralIntensity = neutralIntensity;
        this.colorMatrix = colorMatrix;
    }

    protected FilterAsset(Parcel parcel) {
        super(parcel);
        this.defaultIntensity = parcel.readFloat();
        this.neutralIntensity = parcel.readFloat();
        this.colorMatrix = parcel.createFloatArray();
    }

    @Override
    public Class<? extends Asset> getAssetType() {
        return FilterAsset.class;
    }

    public float getDefaultIntensity() {
        return defaultIntensity;
    }

    public float getNeutralIntensity() {
        return neutralIntensity;
    }

    /**
     * @return true for every filter but "no filter", which has no intensity to edit
     */
    public boolean hasIntensity() {
        return !DEFAULT.getId().equals(getId());
    }

    /**
     * @return the filter of the id among the filters, "no filter" for its id, or null
     */
    public static FilterAsset resolve(TypeKey<FilterAsset> filters, String id) {
        FilterAsset filter = id == null ? null : filters.get(id);
        return filter == null && DEFAULT.getId().equals(id) ? DEFAULT : filter;
    }

    /**
     * @return the colour matrix applied at full intensity, or null
     */
    public float[] getColorMatrix() {
        return colorMatrix;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(defaultIntensity);
        dest.writeFloat(neutralIntensity);
        dest.writeFloatArray(colorMatrix);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        FilterAsset that = (FilterAsset) other;
        return Float.compare(defaultIntensity, that.defaultIntensity) == 0
                && Float.compare(neutralIntensity, that.neutralIntensity) == 0
                && Arrays.equals(colorMatrix, that.colorMatrix);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Float.floatToIntBits(defaultIntensity);
        result = 31 * result + Float.floatToIntBits(neutralIntensity);
        result = 31 * result + Arrays.hashCode(colorMatrix);
        return result;
    }
}
