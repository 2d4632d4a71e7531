package option;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.FocusBaseItem;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

/**
 * Entry of the adjustment tool's option list: an icon and a title for one colour adjustment, or
 * for the reset action. The mode is one of the {@code AdjustmentToolPanel.OPTION_*} values.
 */
public class AdjustmentOption extends FocusBaseItem {

    public static final Parcelable.Creator<AdjustmentOption> CREATOR = new Parcelable.Creator<AdjustmentOption>() {
        @Override
        public AdjustmentOption createFromParcel(Parcel in) {
            return new AdjustmentOption(in);
        }

        @Override
        public AdjustmentOption[] newArray(int size) {
            return new AdjustmentOption[size];
        }
    };

    public AdjustmentOption(int mode, int titleRes, ImageSource icon) {
        super(mode, titleRes, icon);
    }

    public AdjustmentOption(Parcel parcel) {
        super(parcel);
    }

    /**
     * An adjustment stays selected while the slider edits it; the reset entry is an action and is
     * never selected.
     */
    @Override
    public boolean isSelectable() {
        return mode != AdjustmentToolPanel.OPTION_RESET;
    }
}
