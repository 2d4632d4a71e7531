package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.ui.option.ImageFilterOption;
import app.ui.option.ItemBase;
import asset.FilterAsset;
import datasource.DataSourceIdItemList;
import filter.FilterTitles;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * Holds the entries of the filter tool's list: filters, whose ids are the ids of filter assets,
 * and folders that group them. The list starts with the "no filter" entry alone; a filter pack
 * replaces it with its own entries.
 */
public class UiConfigFilter extends ImglySettings {
    /**
     * Defaults to a list holding only the entry for {@link FilterAsset#DEFAULT}.
     */
    public final ImglySettings.SettingItem filterListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultFilterList(), DataSourceIdItemList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * getFilterList uses entry 0 of this array.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigFilter.class, "filterList", "getFilterList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0))};
    public static final Parcelable.Creator<UiConfigFilter> CREATOR = new Parcelable.Creator<UiConfigFilter>() {
        @Override
        public UiConfigFilter createFromParcel(Parcel source) {
            return new UiConfigFilter(source);
        }

        @Override
        public UiConfigFilter[] newArray(int size) {
            return new UiConfigFilter[size];
        }
    };

    public UiConfigFilter(Parcel parcel) {
        super(parcel);
    }

    public UiConfigFilter() {
    }

    private static DataSourceIdItemList<ItemBase> createDefaultFilterList() {
        DataSourceIdItemList<ItemBase> list = new DataSourceIdItemList<>();
        list.add(new ImageFilterOption(FilterAsset.DEFAULT.getId(), FilterTitles.none));
        return list;
    }

    /**
     * @return the entries of the filter list; the same list object for the lifetime of these
     * settings, so adapters showing it follow later changes
     */
    @SuppressWarnings("unchecked")
    public final DataSourceIdItemList<ItemBase> getFilterList() {
        return (DataSourceIdItemList<ItemBase>) this.filterListDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    /**
     * Replaces the entries of the filter list with {@code filters}, such as the entries of a
     * filter pack. The "no filter" entry stays only if {@code filters} contains it.
     */
    public final void setFilterList(List<? extends ItemBase> filters) {
        getFilterList().setAll(filters);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
