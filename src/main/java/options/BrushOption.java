package options;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.FocusBaseItem;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * An entry of the brush tool's option list. Its mode names what it edits: 1 the size, 5 the
 * hardness, 4 the colour.
 */
public class BrushOption extends FocusBaseItem {

    public static final Parcelable.Creator<BrushOption> CREATOR = new Parcelable.Creator<BrushOption>() {
        @Override
        public BrushOption createFromParcel(Parcel source) {
            return new BrushOption(source);
        }

        @Override
        public BrushOption[] newArray(int size) {
            return new BrushOption[size];
        }
    };

    public BrushOption(int mode, int titleRes, ImageSource icon) {
        super(mode, titleRes, icon);
    }

    public BrushOption(int mode, int titleRes) {
        super(mode, titleRes);
    }

    protected BrushOption(Parcel parcel) {
        super(parcel);
    }
}
