package app.ui.option;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Base of list entries that stand for an action or a setting rather than an asset. Such an entry
 * has no asset identifier: one titled by text is identified by that text, one titled by a string
 * resource has no identifier.
 */
public abstract class OptionItem extends ItemBase {

    protected OptionItem() {
        super();
    }

    protected OptionItem(int titleRes) {
        super(null, titleRes);
    }

    protected OptionItem(int titleRes, ImageSource thumbnailSource) {
        super(null, titleRes, thumbnailSource);
    }

    protected OptionItem(String name) {
        super(name, name);
    }

    protected OptionItem(String name, ImageSource thumbnailSource) {
        super(name, name, thumbnailSource);
    }

    protected OptionItem(Parcel parcel) {
        super(parcel);
    }
}
