package option;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.FocusBaseItem;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A quick option that runs an action when clicked, such as removing the audio overlay. Its mode
 * tells the panel which action; it is never shown as selected.
 */
public class ActionOption extends FocusBaseItem {

    public static final Parcelable.Creator<ActionOption> CREATOR = new Parcelable.Creator<ActionOption>() {
        @Override
        public ActionOption createFromParcel(Parcel source) {
            return new ActionOption(source);
        }

        @Override
        public ActionOption[] newArray(int size) {
            return new ActionOption[size];
        }
    };

    /**
     * @param mode     the action, as the panel showing the option handles it
     * @param titleRes string resource of the title
     */
    public ActionOption(int mode, int titleRes, ImageSource icon) {
        super(mode, titleRes, icon);
    }

    protected ActionOption(Parcel parcel) {
        super(parcel);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
