package datasource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.List;

import app.ui.option.ItemBase;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * An observable list of option list entries that can be searched by identifier, optionally
 * through the children of folder entries.
 * <p>
 * Parcelled like {@link Parcel#writeList(List)}; read it back with
 * {@link #fromParcel(Parcel, ClassLoader)}.
 *
 * @param <T> the entry type
 */
public class ItemList<T extends ItemBase> extends DataSourceArrayList<T> {

    public static final Parcelable.ClassLoaderCreator<ItemList> CREATOR = new Parcelable.ClassLoaderCreator<ItemList>() {
        @Override
        public ItemList createFromParcel(Parcel source, ClassLoader loader) {
            return ItemList.fromParcel(source, loader);
        }

        @Override
        public ItemList createFromParcel(Parcel source) {
            return ItemList.fromParcel(source, ItemList.class.getClassLoader());
        }

        @Override
        public ItemList[] newArray(int size) {
            return new ItemList[size];
        }
    };

    public ItemList() {
        super();
    }

    public ItemList(Collection<? extends T> items) {
        super();
        addAll(items);
    }

    /**
     * Reads a list written with {@link Parcel#writeList(List)}.
     */
    public static <T extends ItemBase> ItemList<T> fromParcel(Parcel parcel, ClassLoader loader) {
        ItemList<T> list = new ItemList<>();
        parcel.readList(list, loader);
        return list;
    }

    /**
     * Default-argument form of {@link #findById(String, boolean)}: bit 1 of {@code defaultsMask}
     * replaces {@code searchChildren} with false.
     */
    public static <T extends ItemBase> T findById$default(ItemList<T> list, String id, boolean searchChildren, int defaultsMask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: findById");
        }
        return list.findById(id, (defaultsMask & 2) == 0 && searchChildren);
    }

    /**
     * @return the first top-level entry with identifier {@code id}, or null
     */
    public T findById(String id) {
        return findById(id, false);
    }

    /**
     * @param searchChildren whether to look into the children of entries that have some, depth
     *                       first, after the entry itself
     * @return the first entry with identifier {@code id}, or null
     */
    @SuppressWarnings("unchecked")
    public T findById(String id, boolean searchChildren) {
        for (T item : this) {
            if (item == null) {
                continue;
            }
            if (id == null ? item.getId() == null : id.equals(item.getId())) {
                return item;
            }
            if (searchChildren) {
                ItemList<? extends ItemBase> children = item.getChildren();
                ItemBase child = children != null ? children.findById(id, true) : null;
                if (child != null) {
                    return (T) child;
                }
            }
        }
        return null;
    }
}
