package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import asset.StickerAsset;
import config.TypeKey;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Asset source entry that cannot be selected. It is drawn with the source layout. An entry made
 * from a sticker asset carries that asset, so the asset can be found even when no asset list
 * holds it yet.
 */
public class SourceItem extends ItemBase {
    public static final Parcelable.Creator<SourceItem> CREATOR = new Parcelable.Creator<SourceItem>() {

        @Override
        public SourceItem createFromParcel(Parcel in) {
            return new SourceItem(in);
        }

        @Override
        public SourceItem[] newArray(int size) {
            return new SourceItem[size];
        }
    };

    private StickerAsset asset;

    public SourceItem(Parcel parcel) {
        super(parcel);
        asset = parcel.readParcelable(StickerAsset.class.getClassLoader());
    }

    public SourceItem(String identifier, int titleRes, ImageSource icon) {
        super(identifier, titleRes, icon);
    }

    public SourceItem(String identifier, String title, ImageSource icon) {
        super(identifier, title, icon);
    }

    /**
     * Uses the asset's id and preview with an empty title. assetSource must not be null.
     */
    public static SourceItem fromSource(StickerAsset assetSource) {
        SourceItem item = new SourceItem(assetSource.getId(), "", assetSource.getPreview());
        item.asset = assetSource;
        return item;
    }

    /**
     * @return the sticker asset of this entry's id in the list; an asset the entry carries is added
     * to the list first when the list has none of that id. Null when neither has one.
     */
    public StickerAsset resolve(TypeKey<StickerAsset> assets) {
        StickerAsset found = assets.get(getId());
        if (found == null && asset != null) {
            assets.add(asset);
            found = asset;
        }
        return found;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getLayout() {
        return sourceres.SourceLayouts.sourceItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(asset, flags);
    }
}
