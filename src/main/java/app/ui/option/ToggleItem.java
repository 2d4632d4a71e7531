/*
 * Toggle option built from a layout, a name resource and a checked state. The undo and redo
 * entries are given a title string in place of the name.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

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

    public ToggleItem(int layout, int name, boolean isChecked) {
        super(layout, name, isChecked, 0, 8, null);
        // The enabled state starts equal to the checked state, so an unchecked toggle starts out
        // disabled.
        setEnabled(isChecked);
        // Built from an icon alone: the undo and redo entries take their names from their icons.
        if (name == ui.res.R.drawable.imgly_icon_undo || name == ui.res.R.drawable.imgly_icon_redo) {
            // Clears the name, so only the title resource set on the next line remains to label
            // the entry.
            setName(null);
            // The enclosing test admits only the two icons, so any value other than undo here
            // means redo.
            titleRes = name == ui.res.R.drawable.imgly_icon_undo ? ui.res.R.string.imgly_quick_option_undo : ui.res.R.string.imgly_quick_option_redo;
        }
    }

    public ToggleItem(Parcel parcel) {
        super(parcel);
    }

    public int describeContents() {
        return 0;
    }
}
