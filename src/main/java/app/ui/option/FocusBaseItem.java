/*
 * Base for focus option entries that adds an integer mode to the option item and parcels it after
 * the inherited fields. Items are selectable, use the focus layout and the default view holder,
 * and compare by identity only.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import adapter.EntityAdapter;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

public class FocusBaseItem extends OptionItem {
    public static final Parcelable.Creator<FocusBaseItem> CREATOR = new Parcelable.Creator<FocusBaseItem>() {

        @Override
        public FocusBaseItem createFromParcel(Parcel in) {
            return new FocusBaseItem(in);
        }

        @Override
        public FocusBaseItem[] newArray(int size) {
            return new FocusBaseItem[size];
        }
    };
    /**
     * The field is public and mutable, and ModeItem reads it directly, so changing it after
     * construction changes what that subclass reports.
     */
    public int mode;

    public FocusBaseItem(int mode) {
        this.mode = mode;
    }

    public FocusBaseItem(int mode, int identifier) {
        super(identifier);
        this.mode = mode;
    }

    public FocusBaseItem(int mode, int identifier, ImageSource thumbnail) {
        super(identifier, thumbnail);
        this.mode = mode;
    }

    public FocusBaseItem(int mode, String stringIdentifier, ImageSource thumbnail) {
        super(stringIdentifier, thumbnail);
        this.mode = mode;
    }

    public FocusBaseItem(Parcel parcel) {
        super(parcel);
        // This read must follow super(parcel) because writeToParcel writes the mode after the base
        // fields. If either side changed its order, this line would read the wrong int.
        mode = parcel.readInt();
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getLayout() {
        return uires.UiLayouts.focusItem;
    }

    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares identity only, so two items with the same mode and identifier are still
        // different entries.
        return obj == this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mode);
    }
}
