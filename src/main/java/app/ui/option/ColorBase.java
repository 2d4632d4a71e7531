package app.ui.option;

import android.os.Parcel;

/**
 * Base of color swatch entries. The swatch is the color itself, so its thumbnail is computed
 * rather than taken from an image source.
 */
public abstract class ColorBase extends OptionItem {

    protected ColorBase(int titleRes) {
        super(titleRes);
    }

    protected ColorBase(String name) {
        super(name);
    }

    protected ColorBase(Parcel parcel) {
        super(parcel);
    }

    @Override
    public boolean hasStaticThumbnail() {
        return false;
    }
}
