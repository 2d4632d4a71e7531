package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.ui.option.CropMaskOption;
import app.ui.option.CropOption;
import app.ui.option.CropResetOption;
import app.ui.option.ToggleAspectItem;
import crop.CropTitles;
import datasource.DataSourceIdItemList;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * Holds the aspect configuration of the transform tool: the list of crop aspects to choose from
 * and whether the editor opens the transform tool on start.
 */
public class UiConfigAspect extends ImglySettings {
    /**
     * Defaults to opening the transform tool only when the crop does not match the chosen aspect.
     */
    public final ImglySettings.SettingItem cropToolModeDelegate = new ImglySettings.PropertyDelegate<>(
        CropToolMode.SHOW_TOOL_WHEN_CROP_UNMATCHED, CropToolMode.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Defaults to reset, free crop, 1:1, the round crop mask and the toggles 16:9 / 9:16, 4:3 / 3:4 and 3:2 / 2:3, the
     * aspects of the asset config.
     */
    public final ImglySettings.SettingItem aspectListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultAspectList(), DataSourceIdItemList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * getCropToolMode and setCropToolMode use entry 0 of this array, getAspectList entry 1.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigAspect.class, "cropToolMode", "getCropToolMode()Lly/img/android/pesdk/ui/model/state/UiConfigAspect$CropToolMode;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigAspect.class, "aspectList", "getAspectList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0))
    };
    public static final Parcelable.Creator<UiConfigAspect> CREATOR = new Parcelable.Creator<UiConfigAspect>() {
        @Override
        public UiConfigAspect createFromParcel(Parcel source) {
            return new UiConfigAspect(source);
        }

        @Override
        public UiConfigAspect[] newArray(int size) {
            return new UiConfigAspect[size];
        }
    };

    public UiConfigAspect(Parcel parcel) {
        super(parcel);
    }

    public UiConfigAspect() {
    }

    private static DataSourceIdItemList<CropOption> createDefaultAspectList() {
        DataSourceIdItemList<CropOption> list = new DataSourceIdItemList<>();
        list.add(new CropResetOption());
        list.add(new CropOption());
        list.add(new CropOption("imgly_crop_1_1"));
        list.add(new CropMaskOption("imgly_crop_mask", CropTitles.MASK));
        list.add(new ToggleAspectItem(new CropOption("imgly_crop_16_9"), new CropOption("imgly_crop_9_16")));
        list.add(new ToggleAspectItem(new CropOption("imgly_crop_4_3"), new CropOption("imgly_crop_3_4")));
        list.add(new ToggleAspectItem(new CropOption("imgly_crop_3_2"), new CropOption("imgly_crop_2_3")));
        return list;
    }

    /**
     * @return the entries of the transform tool's aspect list; each id names a crop aspect asset,
     * except the reset entry, and a toggle entry takes the id of the aspect it shows. The same
     * list object for the lifetime of these settings, so adapters showing it follow later changes.
     */
    @SuppressWarnings("unchecked")
    public final DataSourceIdItemList<CropOption> getAspectList() {
        return (DataSourceIdItemList<CropOption>) this.aspectListDelegate.getDelegateValue(this, delegatedProperties[1]);
    }

    public final CropToolMode getCropToolMode() {
        return (CropToolMode) this.cropToolModeDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    public final void setCropToolMode(CropToolMode mode) {
        this.cropToolModeDelegate.setValue(this, delegatedProperties[0], mode);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * When the editor opens the transform tool as a step before the initial tool.
     */
    public enum CropToolMode {
        /** Always opens the transform tool first. */
        SHOW_TOOL_ALWAYS,
        /** Opens the transform tool only when the crop ratio differs from the chosen aspect. */
        SHOW_TOOL_WHEN_CROP_UNMATCHED,
        /** Never opens the transform tool on its own. */
        SHOW_TOOL_NEVER
    }
}
