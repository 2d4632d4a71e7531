package app.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Immutable pixel size of an image or video frame, with the clockwise rotation in degrees that
 * applies when it is shown (0 when none is known).
 */
public class ImageSize implements Parcelable {

    /** The size of nothing; a source whose size could not be read reports it. */
    public static final ImageSize ZERO = new ImageSize(0, 0);

    /** VGA, the default export size of videos. */
    public static final ImageSize R640x480 = new ImageSize(640, 480);

    public static final Parcelable.Creator<ImageSize> CREATOR = new Parcelable.Creator<ImageSize>() {
        @Override
        public ImageSize createFromParcel(Parcel source) {
            return new ImageSize(source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public ImageSize[] newArray(int size) {
            return new ImageSize[size];
        }
    };

    public final int width;
    public final int height;
    public final int rotation;

    public ImageSize(int width, int height) {
        this(width, height, 0);
    }

    public ImageSize(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /**
     * Kotlin default-argument form: bit 2 of {@code mask} set means the rotation is left at 0.
     */
    public ImageSize(int width, int height, int rotation, int mask, DefaultConstructorMarker marker) {
        this(width, height, (mask & 4) != 0 ? 0 : rotation);
    }

    /**
     * Width divided by height, or 0 when the height is 0.
     */
    public float getAspect() {
        return height == 0 ? 0f : (float) width / (float) height;
    }

    /**
     * Width divided by height in double precision, or 0 when the height is 0.
     */
    public double getAspectRatio() {
        return height == 0 ? 0.0 : (double) width / (double) height;
    }

    /**
     * True when either side is 0 or negative, so that nothing would be drawn.
     */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImageSize)) {
            return false;
        }
        ImageSize size = (ImageSize) other;
        return width == size.width && height == size.height && rotation == size.rotation;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 31 + rotation;
    }

    @Override
    public String toString() {
        return rotation == 0
                ? width + "x" + height
                : width + "x" + height + " (" + rotation + "°)";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
    }
}
