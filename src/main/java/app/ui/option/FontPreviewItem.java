/*
 * Font entry variant that keeps FontItem's equality rules and dirty flag but is drawn with the
 * font preview view holder and layout. It adds no state, so parcelling is inherited unchanged.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import adapter.EntityAdapter;
import ly.img.android.pesdk.ui.viewholder.FontPreviewViewHolder;

/**
 * Because FontItem.equals compares classes, a preview entry only equals another preview entry with
 * the same identifier.
 */
public class FontPreviewItem extends FontItem {
    public static final Parcelable.Creator<FontPreviewItem> CREATOR = new Parcelable.Creator<FontPreviewItem>() {

        @Override
        public FontPreviewItem createFromParcel(Parcel in) {
            return new FontPreviewItem(in);
        }

        @Override
        public FontPreviewItem[] newArray(int size) {
            return new FontPreviewItem[size];
        }
    };

    public FontPreviewItem(Parcel parcel) {
        super(parcel);
    }

    public FontPreviewItem(String identifier, String title) {
        super(identifier, title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return FontPreviewViewHolder.class;
    }

    @Override
    public int getLayout() {
        return fontres.FontLayouts.fontPreviewItem;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
