package options;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.ui.option.ToggleOption;
import common.ItemLayouts;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import util.FocusHelper;

/**
 * A quick option that switches a setting on and off, such as inverting a text design. Its row
 * shows the checked state as the activated state of its views; like every {@link ToggleOption} it
 * can also be disabled.
 */
public class CheckableOption extends ToggleOption {

    public static final Parcelable.Creator<CheckableOption> CREATOR = new Parcelable.Creator<CheckableOption>() {
        @Override
        public CheckableOption createFromParcel(Parcel source) {
            return new CheckableOption(source);
        }

        @Override
        public CheckableOption[] newArray(int size) {
            return new CheckableOption[size];
        }
    };

    private boolean checked;

    /**
     * An enabled, unchecked option in the toggle row layout.
     */
    public CheckableOption(int mode, int titleRes, ImageSource icon) {
        super(mode, titleRes, icon, true, ItemLayouts.toggle_item);
    }

    /**
     * The checked state is read after the toggle fields, matching {@link #writeToParcel}.
     */
    protected CheckableOption(Parcel parcel) {
        super(parcel);
        checked = parcel.readInt() == 1;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onBind(View view) {
        super.onBind(view);
        FocusHelper.INSTANCE.traverse(view, true, (Function1<View, Unit>) it -> {
            it.setActivated(checked);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(checked ? 1 : 0);
    }
}
