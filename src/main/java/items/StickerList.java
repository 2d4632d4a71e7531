package items;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.ui.option.ItemBase;
import app.ui.option.SourceItem;
import asset.StickerAsset;
import asset.StickerGroupAsset;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import uires.UiLayouts;

/**
 * A category of the sticker tool's category row: a title and thumbnail, and the sticker entries
 * the sticker grid shows while the category is selected.
 */
public class StickerList extends ItemBase {

    public static final Parcelable.Creator<StickerList> CREATOR = new Parcelable.Creator<StickerList>() {
        @Override
        public StickerList createFromParcel(Parcel source) {
            return new StickerList(source);
        }

        @Override
        public StickerList[] newArray(int size) {
            return new StickerList[size];
        }
    };

    private final ArrayList<ItemBase> items;

    /**
     * @param items the entries of the category, copied
     */
    public StickerList(String id, int titleRes, ImageSource thumbnail, List<? extends ItemBase> items) {
        super(id, titleRes, thumbnail);
        this.items = new ArrayList<>(items);
    }

    /**
     * @return a category without a title of the group's stickers, shown by the group's image
     */
    public static StickerList fromGroup(StickerGroupAsset group) {
        List<SourceItem> stickers = new ArrayList<>();
        for (StickerAsset sticker : group.getStickers()) {
            stickers.add(SourceItem.fromSource(sticker));
        }
        return new StickerList(group.getId(), "", group.getPreview(), stickers);
    }

    private StickerList(String id, String title, ImageSource thumbnail, List<? extends ItemBase> items) {
        super(id, title, thumbnail);
        this.items = new ArrayList<>(items);
    }

    protected StickerList(Parcel parcel) {
        super(parcel);
        items = new ArrayList<>();
        parcel.readList(items, ItemBase.class.getClassLoader());
    }

    /**
     * @return the entries of the category, in the order the grid shows them
     */
    public List<ItemBase> getItems() {
        return items;
    }

    @Override
    public int getLayout() {
        return UiLayouts.defaultItem;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(items);
    }
}
