/*
 * Focus entry built from an explicit mode, type id and icon rather than deriving them from the
 * mode. Unlike FocusBaseItem, its selectability depends on the mode. Parcelling adds nothing here,
 * since FocusBaseItem already writes the mode.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ModeItem extends FocusBaseItem {
    public static final Parcelable.Creator<ModeItem> CREATOR = new Parcelable.Creator<ModeItem>() {

        @Override
        public ModeItem createFromParcel(Parcel in) {
            return new ModeItem(in);
        }

        @Override
        public ModeItem[] newArray(int size) {
            return new ModeItem[size];
        }
    };

    public ModeItem(int mode, int typeId, ImageSource icon) {
        super(mode, typeId, icon);
    }

    public ModeItem(Parcel parcel) {
        super(parcel);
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
    public boolean isSelectable() {
        // Only modes 3 and 4 can be selected; for example, an item with mode 1 is shown but cannot
        // be selected.
        return mode == 4 || mode == 3;
    }

    @Override
    public boolean hasStaticThumbnail() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
