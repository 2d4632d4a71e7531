package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.ui.option.ItemBase;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * Holds the categories of the video library: groups of clips the user can add to the composition,
 * and items that open the system's video picker. Empty by default; the library is offered only
 * when the app gives at least one category.
 */
public class UiConfigVideoLibrary extends ImglySettings {
    public final ImglySettings.SettingItem categoryListDelegate = new ImglySettings.PropertyDelegate<>(
        new DataSourceArrayList<ItemBase>(), DataSourceArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigVideoLibrary.class, "categoryList", "getCategoryList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0))
    };
    public static final Parcelable.Creator<UiConfigVideoLibrary> CREATOR = new Parcelable.Creator<UiConfigVideoLibrary>() {
        @Override
        public UiConfigVideoLibrary createFromParcel(Parcel source) {
            return new UiConfigVideoLibrary(source);
        }

        @Override
        public UiConfigVideoLibrary[] newArray(int size) {
            return new UiConfigVideoLibrary[size];
        }
    };

    public UiConfigVideoLibrary(Parcel parcel) {
        super(parcel);
    }

    public UiConfigVideoLibrary() {
    }

    @SuppressWarnings("unchecked")
    public final DataSourceArrayList<ItemBase> getCategoryList() {
        return (DataSourceArrayList<ItemBase>) this.categoryListDelegate.getDelegateValue(this, delegatedProperties[0]);
    }
}
