/*
 * Focus option whose mode, an integer from 0 to 4, selects its title resource, its icon and the
 * FocusSettings.FocusMode it stands for. Three parallel switches do the mapping. The constructor
 * runs the title and icon lookups before the object exists, so an unknown mode fails at
 * construction. An item read from a parcel keeps whatever mode was written and fails only later,
 * in getFocusType. The three switches must keep the same case order for the mapping to stay
 * consistent.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.FocusSettings;

public class FocusModeItem extends FocusBaseItem {
    public static final Parcelable.Creator<FocusModeItem> CREATOR = new Parcelable.Creator<FocusModeItem>() {

        @Override
        public FocusModeItem createFromParcel(Parcel in) {
            return new FocusModeItem(in);
        }

        @Override
        public FocusModeItem[] newArray(int size) {
            return new FocusModeItem[size];
        }
    };

    public FocusModeItem(int mode) {
        // The title resource is passed as the int identifier. For example, mode 2 gives the
        // mirrored title, the mirrored icon and, later, FocusMode.MIRRORED.
        super(mode, focusModeToTypeId(mode), ImageSource.create(focusModeToStyleId(mode)));
    }

    public FocusModeItem(Parcel parcel) {
        super(parcel);
    }

    public static int focusModeToTypeId(int mode) {
        switch (mode) {
            case 0:
                return focusres.FocusTitles.noFocus;
            case 1:
                return focusres.FocusTitles.radial;
            case 2:
                return focusres.FocusTitles.mirrored;
            case 3:
                return focusres.FocusTitles.linear;
            case 4:
                return focusres.FocusTitles.gaussian;
            default:
                // Any value outside 0 to 4, such as 5 or -1, throws instead of falling back to a
                // default.
                throw new RuntimeException("Unsupported focus mode.");
        }
    }

    public static int focusModeToStyleId(int mode) {
        switch (mode) {
            case 0:
                return focusres.FocusIcons.noFocus;
            case 1:
                return focusres.FocusIcons.radial;
            case 2:
                return focusres.FocusIcons.mirrored;
            case 3:
                return focusres.FocusIcons.linear;
            case 4:
                return focusres.FocusIcons.gaussian;
            default:
                throw new RuntimeException("Unsupported focus mode.");
        }
    }

    public FocusSettings.FocusMode getFocusType() {
        // Reads the mode through getMode, so the result follows the mode that FocusBaseItem
        // parcels and restores.
        switch (getMode()) {
            case 0:
                return FocusSettings.FocusMode.NO_FOCUS;
            case 1:
                return FocusSettings.FocusMode.RADIAL;
            case 2:
                return FocusSettings.FocusMode.MIRRORED;
            case 3:
                return FocusSettings.FocusMode.LINEAR;
            case 4:
                return FocusSettings.FocusMode.GAUSSIAN;
            default:
                throw new RuntimeException("Unsupported focus mode.");
        }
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
        return true;
    }

    @Override
    public boolean hasStaticThumbnail() {
        // Returns true because the thumbnail is a fixed icon resource chosen by the mode.
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
