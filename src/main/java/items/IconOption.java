package items;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.FocusBaseItem;
import common.ItemLayouts;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A button of a quick option row: an icon with a title that triggers the action of its mode and is
 * never shown as selected.
 */
public class IconOption extends FocusBaseItem {

    public static final Parcelable.Creator<IconOption> CREATOR = new Parcelable.Creator<IconOption>() {
        @Override
        public IconOption createFromParcel(Parcel source) {
            return new IconOption(source);
        }

        @Override
        public IconOption[] newArray(int size) {
            return new IconOption[size];
        }
    };

    public IconOption(int mode, int titleRes, ImageSource icon) {
        super(mode, titleRes, icon);
    }

    protected IconOption(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getLayout() {
        return ItemLayouts.toggle_item;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
