/*
 * Keeps the editor's filter choice and its intensity as two delegated settings, defaulting to
 * FilterAsset.DEFAULT and 1.0. Each getter and setter goes through its SettingItem and passes the
 * KProperty at a fixed index of $$delegatedProperties. setFilterIntensity clamps to the 0..1 range
 * before storing, while setFilterIntensityValue stores the raw float. Both constructors build
 * identical delegates; the Parcel one does so after handing the parcel to the superclass. onBind
 * records the initial state once bound.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.MathUtils;

import tools.ToolType;

import asset.FilterAsset;

import kotlin.reflect.KProperty;

import state.StateHandler;

public class FilterSettings extends ImglySettings {

    /**
     * Index 0 is filterValue and index 1 is filterIntensityValue. The accessors hard-code these
     * indices, so reordering the array would mix up the two settings.
     */
    public static final KProperty<Object>[] $$delegatedProperties;
    public static final Companion Companion;
    public static final Parcelable.Creator<FilterSettings> CREATOR;
    public final SettingItem filterValueSetting;
    public final SettingItem filterIntensitySetting;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public FilterSettings(Parcel parcel) {
        super(parcel);
        FilterAsset filterAsset = FilterAsset.DEFAULT;
        RevertStrategy revertStrategy = RevertStrategy.PRIMITIVE;
        String[] strArr = new String[]{"FilterSettings.FILTER"};
        // Starts at FilterAsset.DEFAULT with the PRIMITIVE revert strategy and is tagged with the
        // name FilterSettings.FILTER. The intensity delegate below follows the same pattern with a
        // Float default of 1.0 and the name FilterSettings.INTENSITY.
        this.filterValueSetting = new PropertyDelegate(filterAsset, FilterAsset.class, revertStrategy, true, strArr, null, null, null, null, null);
        Float valueOf = Float.valueOf(1.0f);
        String[] strArr2 = new String[]{"FilterSettings.INTENSITY"};
        this.filterIntensitySetting = new PropertyDelegate(valueOf, Float.class, revertStrategy, true, strArr2, null, null, null, null, null);
    }

    static {
        KProperty[] kPropertyArr = new KProperty[]{
                Reflection.mutableProperty1(new MutablePropertyReference1Impl(FilterSettings.class, "filterValue", "getFilterValue()Lly/img/android/pesdk/backend/filter/FilterAsset;", 0)),
                Reflection.mutableProperty1(new MutablePropertyReference1Impl(FilterSettings.class, "filterIntensityValue", "getFilterIntensityValue()F", 0))};
        $$delegatedProperties = kPropertyArr;
        Companion = new Companion(null);
        CREATOR = new Parcelable.Creator<FilterSettings>() {
            @Override
            public FilterSettings createFromParcel(Parcel parcel) {
                // Restores an instance through the Parcel constructor, which passes the parcel to
                // the superclass constructor before the delegates are created.
                return new FilterSettings(parcel);
            }

            @Override
            public FilterSettings[] newArray(int i) {
                return new FilterSettings[i];
            }
        };
    }

    @Override
    public final boolean allowsEditing() {
        // Editing is allowed only when the FILTER tool feature is present.
        return hasFeature(ToolType.FILTER);
    }

    public final FilterAsset getFilter() {
        return getFilterValue();
    }

    public final float getFilterIntensityValue() {
        // The delegate holds a boxed Float, so the value is read through Number and unboxed.
        return ((Number) this.filterIntensitySetting.getDelegateValue(this, $$delegatedProperties[1])).floatValue();
    }

    public final FilterAsset getFilterValue() {
        return (FilterAsset) this.filterValueSetting.getDelegateValue(this, $$delegatedProperties[0]);
    }

    public final float getIntensity() {
        return getFilterIntensityValue();
    }

    public final void setFilterValue(FilterAsset value) {
        storeFilterValue(value);
    }

    public final void storeFilterValue(FilterAsset filterAsset) {
        this.filterValueSetting.setValue(this, $$delegatedProperties[0], filterAsset);
    }

    public final void setFilterIntensityValue(float f) {
        this.filterIntensitySetting.setValue(this, $$delegatedProperties[1], Float.valueOf(f));
    }

    public final void setFilterIntensity(float f) {
        // Clamps into 0..1 first, so 1.4 is stored as 1.0 and -0.2 as 0.0. Callers that need an
        // unclamped value use setFilterIntensityValue directly.
        setFilterIntensityValue(MathUtils.clamp(f, 0.0f, 1.0f));
    }

    /**
     * Must create the same delegates with the same defaults as the Parcel constructor, since
     * either path can produce an instance.
     */
    public FilterSettings() {
        FilterAsset filterAsset = FilterAsset.DEFAULT;
        RevertStrategy revertStrategy = RevertStrategy.PRIMITIVE;
        String[] strArr = new String[]{"FilterSettings.FILTER"};
        this.filterValueSetting = new PropertyDelegate(filterAsset, FilterAsset.class, revertStrategy, true, strArr, null, null, null, null, null);
        Float valueOf = Float.valueOf(1.0f);
        String[] strArr2 = new String[]{"FilterSettings.INTENSITY"};
        this.filterIntensitySetting = new PropertyDelegate(valueOf, Float.class, revertStrategy, true, strArr2, null, null, null, null, null);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void onBind(StateHandler stateHandler) {
        super.onBind(stateHandler);
        // Runs after super.onBind, so the initial state is the one recorded once the handler
        // is attached.
        saveInitialState();
    }
}
