package asset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A colour of the editor's palettes, held as an ARGB int. Two colour assets of the same class with
 * the same stored value are equal.
 */
public class ColorAsset implements Parcelable {

    public static final Parcelable.Creator<ColorAsset> CREATOR = new Parcelable.Creator<ColorAsset>() {
        @Override
        public ColorAsset createFromParcel(Parcel source) {
            return new ColorAsset(source);
        }

        @Override
        public ColorAsset[] newArray(int size) {
            return new ColorAsset[size];
        }
    };

    private final int colorValue;

    public ColorAsset(int colorValue) {
        this.colorValue = colorValue;
    }

    protected ColorAsset(Parcel parcel) {
        this.colorValue = parcel.readInt();
    }

    /**
     * @return the colour as an ARGB int
     */
    public int getColorValue() {
        return colorValue;
    }

    /**
     * @return {@link #getColorValue()}, the colour as an ARGB int
     */
    public int toColorInt() {
        return getColorValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(colorValue);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return colorValue == ((ColorAsset) other).colorValue;
    }

    @Override
    public int hashCode() {
        return colorValue;
    }

    @Override
    public String toString() {
        return String.format("ColorAsset(#%08X)", colorValue);
    }
}
