package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import asset.StickerAsset;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Asset source entry that cannot be selected. It is drawn with the source layout.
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

    public SourceItem(Parcel parcel) {
        super(parcel);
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
        return new SourceItem(assetSource.getId(), "", assetSource.getPreview());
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
    }
}
