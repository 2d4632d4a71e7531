package datasource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.List;

import app.ui.option.ItemBase;

/**
 * The observable entry list held by the UI configurations, such as the main menu tools or the
 * overlay and font lists. Replacing the content keeps the list object, so registered callbacks
 * and adapters stay attached.
 *
 * @param <T> the entry type
 */
public class DataSourceIdItemList<T extends ItemBase> extends ItemList<T> {

    public static final Parcelable.ClassLoaderCreator<DataSourceIdItemList> CREATOR = new Parcelable.ClassLoaderCreator<DataSourceIdItemList>() {
        @Override
        public DataSourceIdItemList createFromParcel(Parcel source, ClassLoader loader) {
            return DataSourceIdItemList.readFromParcel(source, loader);
        }

        @Override
        public DataSourceIdItemList createFromParcel(Parcel source) {
            return DataSourceIdItemList.readFromParcel(source, DataSourceIdItemList.class.getClassLoader());
        }

        @Override
        public DataSourceIdItemList[] newArray(int size) {
            return new DataSourceIdItemList[size];
        }
    };

    public DataSourceIdItemList() {
        super();
    }

    /**
     * Reads a list written with {@link Parcel#writeList(List)}.
     */
    public static <T extends ItemBase> DataSourceIdItemList<T> readFromParcel(Parcel parcel, ClassLoader loader) {
        DataSourceIdItemList<T> list = new DataSourceIdItemList<>();
        parcel.readList(list, loader);
        return list;
    }

    /**
     * Replaces the content with {@code items}.
     */
    public void setItems(Collection<? extends T> items) {
        setAll(items);
    }

    /**
     * Replaces the content with {@code items}.
     */
    public void replaceItems(Collection<? extends T> items) {
        setAll(items);
    }
}
