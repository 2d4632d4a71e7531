package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * Holds the aspect configuration of the transform tool, including whether the editor opens the
 * transform tool on start.
 */
public class UiConfigAspect extends ImglySettings {
    /**
     * Defaults to opening the transform tool only when the crop does not match the chosen aspect.
     */
    public final ImglySettings.SettingItem cropToolModeDelegate = new ImglySettings.PropertyDelegate<>(
        CropToolMode.SHOW_TOOL_WHEN_CROP_UNMATCHED, CropToolMode.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * getCropToolMode and setCropToolMode use entry 0 of this array.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigAspect.class, "cropToolMode", "getCropToolMode()Lly/img/android/pesdk/ui/model/state/UiConfigAspect$CropToolMode;", 0))};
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
