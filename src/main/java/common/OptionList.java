package common;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.ItemBase;
import datasource.DataSourceIdItemList;

/**
 * An observable list of option entries that are looked up by their identifier, such as the design
 * entries of the text design tool.
 *
 * @param <T> the entry type
 */
public class OptionList<T extends ItemBase> extends DataSourceIdItemList<T> {

    public static final Parcelable.ClassLoaderCreator<OptionList> CREATOR = new Parcelable.ClassLoaderCreator<OptionList>() {
        @Override
        public OptionList createFromParcel(Parcel source, ClassLoader loader) {
            OptionList list = new OptionList();
            source.readList(list, loader);
            return list;
        }

        @Override
        public OptionList createFromParcel(Parcel source) {
            return createFromParcel(source, OptionList.class.getClassLoader());
        }

        @Override
        public OptionList[] newArray(int size) {
            return new OptionList[size];
        }
    };

    public OptionList() {
        super();
    }

    /**
     * @return the first entry with identifier {@code id}, or null
     */
    public T findOption(String id) {
        return findById(id);
    }
}
