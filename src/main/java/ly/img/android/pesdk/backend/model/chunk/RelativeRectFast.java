package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rect whose edges are fractions of a reference rect (0 = its left or top edge, 1 = its right or
 * bottom edge), together with the aspect ratio (width / height) of that reference. The crop is
 * stored this way, so it survives a change of the image size. It is cloneable and parcelable so it
 * can be kept in settings history and saved state.
 */
public class RelativeRectFast implements Parcelable, Cloneable {
    private static final double EPSILON = 1e-5;

    public static final Parcelable.Creator<RelativeRectFast> CREATOR = new Parcelable.Creator<RelativeRectFast>() {
        @Override
        public RelativeRectFast createFromParcel(Parcel source) {
            return new RelativeRectFast(source.readDouble(), source.readDouble(), source.readDouble(),
                    source.readDouble(), source.readDouble());
        }

        @Override
        public RelativeRectFast[] newArray(int size) {
            return new RelativeRectFast[size];
        }
    };

    private double left;
    private double top;
    private double right;
    private double bottom;
    private double sourceAspect;

    /**
     * @param sourceAspect width / height of the reference rect the fractions refer to
     */
    public RelativeRectFast(double left, double top, double right, double bottom, double sourceAspect) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.sourceAspect = sourceAspect;
    }

    /**
     * Width as a fraction of the reference width.
     */
    public double getWidth() {
        return right - left;
    }

    /**
     * Height as a fraction of the reference height.
     */
    public double getHeight() {
        return bottom - top;
    }

    public double getCenterX() {
        return (left + right) / 2.0;
    }

    public double getCenterY() {
        return (top + bottom) / 2.0;
    }

    /**
     * Sets all four fractions.
     */
    public void setBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * True when the fractions equal the given ones within 0.00001, which absorbs the rounding of a
     * round trip through float pixel coordinates.
     */
    public boolean isEqual(double left, double top, double right, double bottom) {
        return Math.abs(this.left - left) < EPSILON && Math.abs(this.top - top) < EPSILON
                && Math.abs(this.right - right) < EPSILON && Math.abs(this.bottom - bottom) < EPSILON;
    }

    /**
     * Stores the absolute rect as fractions of the reference rect and takes over the reference's
     * aspect. Example: (250, 100, 750, 400) in (0, 0, 1000, 500) gives (0.25, 0.2, 0.75, 0.8) and
     * aspect 2. Nothing changes when the reference has no area.
     */
    public void setFromAbsolute(Rect reference, RectF absolute) {
        double width = reference.width();
        double height = reference.height();
        if (width <= 0.0 || height <= 0.0) {
            return;
        }
        left = (absolute.left - reference.left) / width;
        top = (absolute.top - reference.top) / height;
        right = (absolute.right - reference.left) / width;
        bottom = (absolute.bottom - reference.top) / height;
        sourceAspect = width / height;
    }

    /**
     * Writes the rect in the coordinates of the reference rect into target.
     *
     * @return target
     */
    public <T extends RectF> T toAbsolute(T target, Rect reference) {
        double width = reference.width();
        double height = reference.height();
        target.set((float) (reference.left + left * width), (float) (reference.top + top * height),
                (float) (reference.left + right * width), (float) (reference.top + bottom * height));
        return target;
    }

    @Override
    public RelativeRectFast clone() {
        return new RelativeRectFast(left, top, right, bottom, sourceAspect);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RelativeRectFast)) {
            return false;
        }
        RelativeRectFast rect = (RelativeRectFast) other;
        return Double.compare(left, rect.left) == 0 && Double.compare(top, rect.top) == 0
                && Double.compare(right, rect.right) == 0 && Double.compare(bottom, rect.bottom) == 0
                && Double.compare(sourceAspect, rect.sourceAspect) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(left);
        result = 31 * result + Double.hashCode(top);
        result = 31 * result + Double.hashCode(right);
        result = 31 * result + Double.hashCode(bottom);
        return 31 * result + Double.hashCode(sourceAspect);
    }

    @Override
    public String toString() {
        return "RelativeRectFast(" + left + ", " + top + ", " + right + ", " + bottom + ", aspect " + sourceAspect + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(left);
        dest.writeDouble(top);
        dest.writeDouble(right);
        dest.writeDouble(bottom);
        dest.writeDouble(sourceAspect);
    }
}
