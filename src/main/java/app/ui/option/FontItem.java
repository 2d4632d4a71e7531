/*
 * List entry for one font, identified by a string and carrying a plain title, shown through the
 * font view holder and the font layout. It is selectable and exposes the inherited dirty flag
 * through its own getter and setter. Equality and hashing are both defined on the identifier, so
 * fonts can be matched inside collections.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import adapter.EntityAdapter;
import ly.img.android.pesdk.ui.viewholder.FontViewHolder;

public class FontItem extends ItemBase {
    public static final Parcelable.Creator<FontItem> CREATOR = new Parcelable.Creator<FontItem>() {

        @Override
        public FontItem createFromParcel(Parcel in) {
            return new FontItem(in);
        }

        @Override
        public FontItem[] newArray(int size) {
            return new FontItem[size];
        }
    };

    public FontItem(Parcel parcel) {
        super(parcel);
    }

    public FontItem(String identifier, String title) {
        super(identifier, title);
    }

    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return FontViewHolder.class;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int getLayout() {
        return fontres.FontLayouts.fontItem;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isDirty() {
        return isDirty;
    }

    @Override
    public void setDirtyFlag(boolean flag) {
        isDirty = flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a FontPreviewItem is never equal to a FontItem
        // with the same identifier.
        if (o == null || getClass() != o.getClass()) return false;

        FontItem fontItem = (FontItem) o;

        return identifier != null ? identifier.equals(fontItem.identifier) : fontItem.identifier == null;

    }

    @Override
    public int hashCode() {
        // A null identifier hashes to 0, which is consistent with equals treating two null
        // identifiers as equal.
        return identifier != null ? identifier.hashCode() : 0;
    }
}
