package items;

import android.os.Parcel;

import app.ui.option.ItemBase;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import uires.UiLayouts;

/**
 * An entry of the sticker tool's category row that starts an action instead of showing a category,
 * such as picking an image. Such entries stay in front of the categories.
 */
public abstract class StickerItem extends ItemBase {

    protected StickerItem(String id, int titleRes, ImageSource icon) {
        super(id, titleRes, icon);
    }

    protected StickerItem(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getLayout() {
        return UiLayouts.defaultItem;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
