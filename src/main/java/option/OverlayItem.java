package option;

import android.os.Parcel;
import android.os.Parcelable;

import adapter.EntityAdapter;
import app.ui.option.ItemBase;
import asset.OverlayAsset;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;
import uires.UiLayouts;

/**
 * Entry of the overlay tool's overlay list: the id of an overlay asset, a title and the overlay
 * image as thumbnail. The entry with the id of {@link OverlayAsset#NONE} stands for no overlay.
 */
public class OverlayItem extends ItemBase {

    public static final Parcelable.Creator<OverlayItem> CREATOR = new Parcelable.Creator<OverlayItem>() {
        @Override
        public OverlayItem createFromParcel(Parcel in) {
            return new OverlayItem(in);
        }

        @Override
        public OverlayItem[] newArray(int size) {
            return new OverlayItem[size];
        }
    };

    /**
     * @param id        the id of the overlay asset the entry stands for
     * @param title     the title shown under the thumbnail
     * @param thumbnail the thumbnail, or null for none
     */
    public OverlayItem(String id, String title, ImageSource thumbnail) {
        super(id, title, thumbnail);
    }

    protected OverlayItem(Parcel parcel) {
        super(parcel);
    }

    /**
     * @return the asset of {@code assets} with the entry's id, or null when there is none; the
     * "no overlay" entry resolves to {@link OverlayAsset#NONE} also when the list lacks it
     */
    public OverlayAsset findAsset(Iterable<OverlayAsset> assets) {
        String id = getId();
        if (id == null) {
            return null;
        }
        if (assets != null) {
            for (OverlayAsset asset : assets) {
                if (id.equals(asset.getId())) {
                    return asset;
                }
            }
        }
        return id.equals(OverlayAsset.NONE.getId()) ? OverlayAsset.NONE : null;
    }

    @Override
    public int getLayout() {
        return UiLayouts.defaultItem;
    }

    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return OverlayViewHolder.class;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
