package option;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.FocusBaseItem;
import stickerres.StickerStrings;

/**
 * The colour entry of the sticker options list: mode 2 opens the ink colour panel, mode 1 the tint
 * colour panel. Its thumbnail is a round swatch of the selected sticker's current colour, which the
 * panel sets with {@link #setColor(int)}; a transparent colour shows as an empty ring.
 */
public class ColorOption extends FocusBaseItem {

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
    private static final int DEFAULT_THUMBNAIL_SIZE = 64;

    private int color;

    /**
     * @param mode  1 for the tint colour, 2 for the ink colour
     * @param color the ARGB colour the swatch starts with
     */
    public ColorOption(int mode, int color) {
        super(mode, mode == 1 ? StickerStrings.TINT_COLOR : StickerStrings.INK_COLOR);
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

    /**
     * A click opens a colour panel, so the entry is never shown as selected.
     */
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
        return getThumbnailBitmap(DEFAULT_THUMBNAIL_SIZE);
    }

    @Override
    public Bitmap getThumbnailBitmap(int requestedSize) {
        return drawSwatch(color, requestedSize);
    }

    /**
     * @return a circle filled with the colour and outlined in white, on a transparent square of
     * the requested size
     */
    public static Bitmap drawSwatch(int color, int requestedSize) {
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
