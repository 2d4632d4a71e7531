package brush;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pen a stroke is painted with: its size as a fraction of the shorter side of the image, the
 * hardness of its edge from 0 (soft) to 1 (hard) and its ARGB colour. A brush never changes, so a
 * stroke keeps the look it was painted with when the brush settings change later.
 */
public final class Brush implements Parcelable {

    public static final Parcelable.Creator<Brush> CREATOR = new Parcelable.Creator<Brush>() {
        @Override
        public Brush createFromParcel(Parcel source) {
            return new Brush(source);
        }

        @Override
        public Brush[] newArray(int size) {
            return new Brush[size];
        }
    };

    private final float size;
    private final float hardness;
    private final int color;

    public Brush(float size, float hardness, int color) {
        this.size = size;
        this.hardness = Math.max(0f, Math.min(hardness, 1f));
        this.color = color;
    }

    private Brush(Parcel parcel) {
        this(parcel.readFloat(), parcel.readFloat(), parcel.readInt());
    }

    public float getSize() {
        return size;
    }

    public float getHardness() {
        return hardness;
    }

    public int getColor() {
        return color;
    }

    /**
     * @return the diameter of the brush in pixels of an image of the given size
     */
    public float getDiameter(float imageWidth, float imageHeight) {
        return size * Math.min(imageWidth, imageHeight);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Brush)) {
            return false;
        }
        Brush brush = (Brush) other;
        return Float.compare(size, brush.size) == 0
                && Float.compare(hardness, brush.hardness) == 0
                && color == brush.color;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(size);
        result = 31 * result + Float.floatToIntBits(hardness);
        return 31 * result + color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(size);
        dest.writeFloat(hardness);
        dest.writeInt(color);
    }
}
