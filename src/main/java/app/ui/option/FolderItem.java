package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import adapter.EntityAdapter;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.FolderViewHolder;

/**
 * Expandable group of child items. The expanded flag is not parcelled, so every unparcelled folder
 * starts collapsed.
 */
public class FolderItem<T extends ItemBase> extends ItemBase {
    public static final Parcelable.Creator<FolderItem> CREATOR = new Parcelable.Creator<FolderItem>() {

        @Override
        public FolderItem createFromParcel(Parcel in) {
            return new FolderItem(in);
        }

        @Override
        public FolderItem[] newArray(int size) {
            return new FolderItem[size];
        }
    };
    public datasource.ItemList<T> children;
    public boolean expanded = false;

    /**
     * Children are read after the base fields, in the order writeToParcel writes them.
     */
    public FolderItem(Parcel parcel) {
        super(parcel);
        children = datasource.ItemList.fromParcel(parcel, ItemBase.class.getClassLoader());
    }

    public FolderItem(String identifier, int titleRes, ImageSource source, List<T> operations) {
        super(identifier, titleRes, source);
        children = new datasource.ItemList<>(operations);
    }

    public FolderItem(String identifier, String title, ImageSource icon, List<T> operations) {
        super(identifier, title, icon);
        children = new datasource.ItemList<>(operations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * Children are written last with writeList. The parcel constructor depends on finding them in
     * this position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(children);
    }

    /**
     * Returns the children count
     *
     * @return child count
     */
    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    /**
     * Returns the children
     *
     * @return the children as a list
     */
    public datasource.ItemList<T> getChildren() {
        return children;
    }

    /**
     * Checks if a given item exists in the children list
     *
     * @param tool    the item to search in the children list
     * @return true if a child with the same identifier exists
     */
    public boolean containsChild(ItemBase tool) {
        // Matches by identifier, not by equals. A different instance with the same id counts as
        // contained.
        return getChildren().findById(tool.getIdentifier()) != null;
    }

    @Override
    public int getLayout() {
        return uires.UiLayouts.folderItem;
    }

    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return FolderViewHolder.class;
    }

    /**
     * Returns true if the item is expanded
     *
     * @return true if the item is expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets the expanded state of the item
     *
     * @param expanded The state
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
