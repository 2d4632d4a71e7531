package options;

import android.graphics.Bitmap;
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
     * @return the round swatch of {@link option.ColorOption#drawSwatch(int, int)}
     */
    @Override
    public Bitmap getThumbnailBitmap(int requestedSize) {
        return option.ColorOption.drawSwatch(color, requestedSize);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(color);
    }
}
