package option;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.ItemBase;
import blend.BlendMode;

/**
 * Entry of the overlay tool's blend mode list: a blend mode and its title. The identifier is the
 * blend mode's name.
 */
public class OverlayBlendItem extends ItemBase {

    public static final Parcelable.Creator<OverlayBlendItem> CREATOR = new Parcelable.Creator<OverlayBlendItem>() {
        @Override
        public OverlayBlendItem createFromParcel(Parcel in) {
            return new OverlayBlendItem(in);
        }

        @Override
        public OverlayBlendItem[] newArray(int size) {
            return new OverlayBlendItem[size];
        }
    };

    private final BlendMode mode;

    /**
     * @param titleRes string resource of the blend mode's title
     */
    public OverlayBlendItem(int titleRes, BlendMode mode) {
        super(mode.name(), titleRes);
        this.mode = mode;
    }

    /**
     * The blend mode is read after the base fields, as {@link #writeToParcel} writes it last.
     */
    protected OverlayBlendItem(Parcel parcel) {
        super(parcel);
        this.mode = BlendMode.values()[parcel.readInt()];
    }

    public BlendMode getMode() {
        return mode;
    }

    /**
     * A text-only row.
     */
    @Override
    public int getLayout() {
        return ui.res.R.layout.named_list_item;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mode.ordinal());
    }
}
