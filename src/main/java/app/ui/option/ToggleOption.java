/*
 * Non-selectable item with an enabled flag and a layout resource chosen at construction. onBind
 * pushes the flag into the bound view tree and clears focusability there, so a call to setEnabled
 * takes effect on the next bind. The constructors that take defaultsMask and a
 * DefaultConstructorMarker substitute defaults for chosen arguments and then forward to the plain
 * constructors, which all end in FocusBaseItem. The parcel holds the parent's data, then the flag
 * as 1 or 0, then layoutRes.
 */
package app.ui.option;

import android.os.Parcel;
import android.view.View;

import common.ItemLayouts;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import util.FocusHelper;

public class ToggleOption extends FocusBaseItem {
    public static final Placeholder placeholder = new Placeholder((DefaultConstructorMarker) null);
    public static final Creator<ToggleOption> CREATOR = new Creator<ToggleOption>() {
        @Override
        public ToggleOption createFromParcel(Parcel source) {
            return new ToggleOption(source);
        }

        @Override
        public ToggleOption[] newArray(int size) {
            return new ToggleOption[size];
        }
    };
    /**
     * Every constructor shown overwrites this true default.
     */
    public boolean enabled = true;
    public final int layoutRes;

    public ToggleOption(int id, int titleRes, int drawableRes, boolean enabled, int layoutRes, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 8 replaces enabled with true, and bit 16 replaces layoutRes with toggle_item. For
        // example, mask 24 ignores both passed values. The marker is not used.
        this(id, titleRes, drawableRes, (defaultsMask & 8) != 0 ? true : enabled, (defaultsMask & 16) != 0 ? ItemLayouts.toggle_item : layoutRes);
    }

    public ToggleOption(int id, int titleRes, ImageSource imageSource, boolean enabled, int layoutRes, int defaultsMask, DefaultConstructorMarker marker) {
        this(id, titleRes, imageSource, (defaultsMask & 8) != 0 ? true : enabled, (defaultsMask & 16) != 0 ? ItemLayouts.toggle_item : layoutRes);
    }

    public ToggleOption(int id, int drawableRes, boolean enabled, int layoutRes, int defaultsMask, DefaultConstructorMarker marker) {
        // This form has no title argument, so its bits shift down: 4 stands for enabled and 8 for
        // layoutRes.
        this(id, drawableRes, (defaultsMask & 4) != 0 ? true : enabled, (defaultsMask & 8) != 0 ? ItemLayouts.toggle_item : layoutRes);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public static final class Placeholder {
        public Placeholder() {
        }

        public /* synthetic */ Placeholder(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ToggleOption(int id, int titleRes, int drawableRes, boolean enabled, int layoutRes) {
        this(id, titleRes, ImageSource.create(drawableRes), enabled, layoutRes);
    }

    public ToggleOption(int id, int titleRes, ImageSource imageSource, boolean enabled, int layoutRes) {
        super(id, titleRes, imageSource);
        this.enabled = enabled;
        this.layoutRes = layoutRes;
    }

    public ToggleOption(int id, int drawableRes, boolean enabled, int layoutRes) {
        // Forwards to the String-name constructor with an empty name.
        this(id, "", ImageSource.create(drawableRes), enabled, layoutRes);
    }

    public ToggleOption(int id, String name, ImageSource imageSource, boolean enabled, int layoutRes) {
        super(id, name, imageSource);
        this.enabled = enabled;
        this.layoutRes = layoutRes;
    }

    public int describeContents() {
        return 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLayout() {
        return this.layoutRes;
    }

    public boolean isSelectable() {
        return false;
    }

    public ToggleOption(Parcel parcel) {
        super(parcel);
        boolean readEnabled = false;
        // Any value other than 1 reads as false. The read order matches writeToParcel.
        if (parcel.readInt() == 1) {
            readEnabled = true;
        }
        this.enabled = readEnabled;
        this.layoutRes = parcel.readInt();
    }

    public void onBind(View view) {
        super.onBind(view);
        // Each view the helper hands to the callback is made non-focusable and given the current
        // enabled flag.
        FocusHelper.INSTANCE.traverse(view, true, (Function1<View, Unit>) it -> {
            it.setFocusable(false);
            it.setEnabled(isEnabled());
            return Unit.INSTANCE;
        });
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeInt(this.layoutRes);
    }
}
