/*
 * Plain menu entry that pairs an identifier, a title resource and an icon with the default view
 * holder and the default layout. It cannot be selected and adds no state of its own, so the base
 * class handles both parcel directions.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import adapter.EntityAdapter;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

public class DefaultItem extends ItemBase {
    public static final Parcelable.Creator<DefaultItem> CREATOR = new Parcelable.Creator<DefaultItem>() {

        @Override
        public DefaultItem createFromParcel(Parcel in) {
            return new DefaultItem(in);
        }

        @Override
        public DefaultItem[] newArray(int size) {
            return new DefaultItem[size];
        }
    };

    public DefaultItem(Parcel parcel) {
        super(parcel);
    }

    public DefaultItem(String identifier, int titleRes, ImageSource icon) {
        super(identifier, titleRes, icon);
    }

    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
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
        return uires.UiLayouts.defaultItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond the base fields, which matches the parcel constructor because it
        // reads only those.
        super.writeToParcel(dest, flags);
    }
}
