package options;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The colour entry of the brush tool's option list: its thumbnail is a round swatch of the current
 * brush colour, which the panel sets with {@link #setColor(int)}. A click opens the colour panel,
 * so the entry is never shown as selected.
 */
public class ColorOption extends BrushOption {

    public static final Parcelable.Creator<ColorOption> CREATOR = new Parcelable.Creator<ColorOption>() {
        @Override
        public ColorOption createFromParcel(Parcel source) {
            return new ColorOption(source);
        }

        @Override
        public ColorOption[] newArray(int size) {
            return new ColorOption[size];
        }
    };

    /**
     * Thickness of the swatch's outline, as a fraction of its size.
     */
    private static final float OUTLINE_WIDTH = 0.06f;

    private int color;

    public ColorOption(int mode, int titleRes, int color) {
        super(mode, titleRes);
        this.color = color;
    }

    protected ColorOption(Parcel parcel) {
        super(parcel);
        color = parcel.readInt();
    }

    public int getColor() {
        return color;
    }

    /**
     * Sets the shown colour; the row is drawn anew when the adapter binds it next.
     */
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            setDirtyFlag(true);
        }
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasStaticThumbnail() {
        return false;
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(64);
    }

    /**
     * @return a circle filled with the colour and outlined in white, on a transparent square of
     * the requested size
     */
    @Override
    public Bitmap getThumbnailBitmap(int requestedSize) {
        int size = Math.max(requestedSize, 8);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float outline = size * OUTLINE_WIDTH;
        float radius = size / 2f - outline;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outline);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(size / 2f, size / 2f, radius, paint);
        return bitmap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(color);
    }
}
