package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ToggleOption created from a layout, a name and a checked state. The remaining super arguments
 * are fixed.
 */
public class ToggleItem extends ToggleOption {

    public static final Companion DEFAULT_INSTANCE = new Companion(null);
    public static final Parcelable.Creator<ToggleItem> CREATOR = new Parcelable.Creator() {
        public ToggleItem createFromParcel(Parcel source) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
            return new ToggleItem(source);
        }

        public ToggleItem[] newArray(int size) {
            return new ToggleItem[size];
        }
    };

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The checked state is also passed to setEnabled, so the enabled state follows the initial
     * check.
     */
    public ToggleItem(int layout, int name, boolean isChecked) {
        super(layout, name, isChecked, 0, 8, null);
        setEnabled(isChecked);
    }

    public ToggleItem(Parcel parcel) {
        super(parcel);
    }

    public int describeContents() {
        return 0;
    }
}
