package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.ui.option.FocusModeItem;
import datasource.DataSourceIdItemList;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * Holds the entries of the focus tool's list, one per focus mode. By default the list offers no
 * focus, radial, mirrored, linear and gaussian, in that order.
 */
public class UiConfigFocus extends ImglySettings {
    /**
     * Defaults to the five focus modes.
     */
    public final ImglySettings.SettingItem focusModeListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultFocusModeList(), DataSourceIdItemList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * getFocusModeList uses entry 0 of this array.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigFocus.class, "focusModeList", "getFocusModeList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0))};
    public static final Parcelable.Creator<UiConfigFocus> CREATOR = new Parcelable.Creator<UiConfigFocus>() {
        @Override
        public UiConfigFocus createFromParcel(Parcel source) {
            return new UiConfigFocus(source);
        }

        @Override
        public UiConfigFocus[] newArray(int size) {
            return new UiConfigFocus[size];
        }
    };

    /**
     * Focus modes in list order; each number is a {@link FocusModeItem} mode.
     */
    private static final int[] DEFAULT_MODES = {0, 1, 2, 3, 4};

    public UiConfigFocus(Parcel parcel) {
        super(parcel);
    }

    public UiConfigFocus() {
    }

    private static DataSourceIdItemList<FocusModeItem> createDefaultFocusModeList() {
        DataSourceIdItemList<FocusModeItem> list = new DataSourceIdItemList<>();
        for (int mode : DEFAULT_MODES) {
            list.add(new FocusModeItem(mode));
        }
        return list;
    }

    /**
     * @return the entries of the focus mode list; the same list object for the lifetime of these
     * settings
     */
    @SuppressWarnings("unchecked")
    public final DataSourceIdItemList<FocusModeItem> getFocusModeList() {
        return (DataSourceIdItemList<FocusModeItem>) this.focusModeListDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
