/*
 * Holds the parameters of a focus effect: an angle, a centre point, inner and outer radii, an
 * intensity and a FocusMode, each stored through its own delegated SettingItem. Accessors read and
 * write those delegates via fixed indices into $$delegatedProperties. getFocusInnerRadius and
 * getFocusOuterRadius derive clamped radii from the raw stored values. setFocusParameters writes
 * the geometry in one call and then dispatches position and radius events, since only the
 * intensity and mode delegates carry names of their own. createListener hands the state handler to
 * a FocusModel.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;

import app.statesync.FocusModel;

import tools.ToolType;

import controller.ImageRectController;

import kotlin.reflect.KProperty;

import state.StateHandler;

public class FocusSettings extends AbsLayerSettings {

    /**
     * Indices are 0 angle, 1 x, 2 y, 3 inner radius, 4 outer radius, 5 intensity and 6 mode. Every
     * accessor relies on this exact order.
     */
    public static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FocusSettings.class, "focusAngle", "getFocusAngle()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FocusSettings.class, "focusX", "getFocusX()D", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FocusSettings.class, "focusY", "getFocusY()D", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FocusSettings.class, "focusInnerRadiusValue", "getFocusInnerRadiusValue()D", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FocusSettings.class, "focusOuterRadiusValue", "getFocusOuterRadiusValue()D", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FocusSettings.class, "intensity", "getIntensity()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FocusSettings.class, "focusMode", "getFocusMode()Lly/img/android/pesdk/backend/model/state/FocusSettings$MODE;", 0))};
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<FocusSettings> CREATOR = new Parcelable.Creator<FocusSettings>() {
        @Override
        public FocusSettings createFromParcel(Parcel parcel) {
            return new FocusSettings(parcel);
        }

        @Override
        public FocusSettings[] newArray(int i) {
            return new FocusSettings[i];
        }
    };
    /**
     * Lower bound for the derived inner radius, so a stored 0 still yields a radius of 0.01.
     */
    public static final double EPSILON = 0.01d;
    public final SettingItem angleSetting;
    public final SettingItem focusXSetting;
    public final SettingItem focusYSetting;
    public final SettingItem innerRadiusSetting;
    public final SettingItem outerRadiusSetting;
    public final SettingItem intensitySetting;
    public final SettingItem modeSetting;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * NO_FOCUS is the default held by the mode delegate.
     */
    public enum FocusMode {
        NO_FOCUS,
        RADIAL,
        MIRRORED,
        LINEAR,
        GAUSSIAN;

        public static final FocusMode[] allModes() {
            // Builds a fresh array on each call, in declaration order.
            return new FocusMode[]{NO_FOCUS, RADIAL, MIRRORED, LINEAR, GAUSSIAN};
        }
    }

    public FocusSettings(Parcel parcel) {
        super(parcel);
        Float valueOf = Float.valueOf(0.0f);
        RevertStrategy revertStrategy = RevertStrategy.PRIMITIVE;
        // The angle, centre and radius delegates get an empty name array, unlike intensity and
        // mode. setFocusParameters dispatches FocusSettings.POSITION and
        // FocusSettings.GRADIENT_RADIUS explicitly after writing them. Defaults are angle 0,
        // centre (0.5, 0.5), inner radius 0.25 and outer radius 0.5.
        this.angleSetting = new PropertyDelegate(valueOf, Float.class, revertStrategy, true, new String[0], null, null, null, null, null);
        Double valueOf2 = Double.valueOf(0.5d);
        this.focusXSetting = new PropertyDelegate(valueOf2, Double.class, revertStrategy, true, new String[0], null, null, null, null, null);
        this.focusYSetting = new PropertyDelegate(valueOf2, Double.class, revertStrategy, true, new String[0], null, null, null, null, null);
        this.innerRadiusSetting = new PropertyDelegate(Double.valueOf(0.25d), Double.class, revertStrategy, true, new String[0], null, null, null, null, null);
        this.outerRadiusSetting = new PropertyDelegate(valueOf2, Double.class, revertStrategy, true, new String[0], null, null, null, null, null);
        Float valueOf3 = Float.valueOf(0.5f);
        String[] strArr = new String[]{"FocusSettings.INTENSITY"};
        this.intensitySetting = new PropertyDelegate(valueOf3, Float.class, revertStrategy, true, strArr, null, null, null, null, null);
        FocusMode focusMode = FocusMode.NO_FOCUS;
        String[] strArr2 = new String[]{"FocusSettings.MODE"};
        this.modeSetting = new PropertyDelegate(focusMode, FocusMode.class, revertStrategy, true, strArr2, null, null, null, null, null);
    }

    public final float getFocusAngle() {
        return ((Number) this.angleSetting.getDelegateValue(this, $$delegatedProperties[0])).floatValue();
    }

    public final double getFocusInnerRadius() {
        // Clamps the stored value into 0.01..1.5, so a raw 0.0 gives 0.01 and a raw 2.0 gives 1.5.
        return ly.img.android.pesdk.utils.RangeUtils.clamp(getFocusInnerRadiusValue(), EPSILON, 1.5d);
    }

    public final double getFocusInnerRadiusValue() {
        return ((Number) this.innerRadiusSetting.getDelegateValue(this, $$delegatedProperties[3])).doubleValue();
    }

    public final FocusMode getFocusMode() {
        return (FocusMode) this.modeSetting.getDelegateValue(this, $$delegatedProperties[6]);
    }

    // The outer radius stays at least intensity / 20 beyond the inner radius.
    public final double getFocusOuterRadius() {
        // With the defaults, inner 0.25 and intensity 0.5 give a lower bound of 0.25 + 0.025 =
        // 0.275. A raw 0.5 is then returned unchanged, while a raw 0.1 becomes 0.275; the upper
        // bound is 2.5. Because the bound uses the clamped inner radius, raising the inner radius
        // can push the returned outer radius up without changing the stored value.
        return ly.img.android.pesdk.utils.RangeUtils.clamp(getFocusOuterRadiusValue(), getFocusInnerRadius() + (getIntensity() / 20), 2.5d);
    }

    public final double getFocusOuterRadiusValue() {
        return ((Number) this.outerRadiusSetting.getDelegateValue(this, $$delegatedProperties[4])).doubleValue();
    }

    public final double getFocusX() {
        return ((Number) this.focusXSetting.getDelegateValue(this, $$delegatedProperties[1])).doubleValue();
    }

    public final double getFocusY() {
        return ((Number) this.focusYSetting.getDelegateValue(this, $$delegatedProperties[2])).doubleValue();
    }

    public final float getIntensity() {
        return ((Number) this.intensitySetting.getDelegateValue(this, $$delegatedProperties[5])).floatValue();
    }

    @Override
    public ImageRectController createListener() {
        Object companion = FocusModel.Companion;
        StateHandler f = getStateHandler();
        // The FocusModel is built around whatever handler getStateHandler returns at the time of
        // this call.
        return new FocusModel(f);
    }

    @Override
    public final boolean allowsEditing() {
        return hasFeature(ToolType.FOCUS);
    }

    @Override
    public Integer getTitleResId() {
        // No title resource is given here, and getLayerName below gives no layer name either.
        return Integer.valueOf(0);
    }

    @Override
    public String getLayerName() {
        return null;
    }

    @Override
    public boolean isLayerAvailable() {
        // Reports the layer as always available, whatever the focus mode is.
        return true;
    }

    public final void setFocusAngle(float f) {
        this.angleSetting.setValue(this, $$delegatedProperties[0], Float.valueOf(f));
    }

    public final void setFocusInnerRadiusValue(double d) {
        // Stores the raw value; clamping happens only when reading through getFocusInnerRadius.
        this.innerRadiusSetting.setValue(this, $$delegatedProperties[3], Double.valueOf(d));
    }

    public final void setFocusMode(FocusMode focusMode) {
        this.modeSetting.setValue(this, $$delegatedProperties[6], focusMode);
    }

    public final void setFocusOuterRadiusValue(double d) {
        // Also stored raw; getFocusOuterRadius applies the clamp on read.
        this.outerRadiusSetting.setValue(this, $$delegatedProperties[4], Double.valueOf(d));
    }

    public final void setFocusX(double d) {
        this.focusXSetting.setValue(this, $$delegatedProperties[1], Double.valueOf(d));
    }

    public final void setFocusY(double d) {
        this.focusYSetting.setValue(this, $$delegatedProperties[2], Double.valueOf(d));
    }

    public final void setIntensity(float f) {
        // No clamp is applied here, yet getFocusOuterRadius uses this value in its lower bound, so
        // a large intensity widens the minimum gap between the radii.
        this.intensitySetting.setValue(this, $$delegatedProperties[5], Float.valueOf(f));
    }

    /**
     * Mirrors the Parcel constructor's delegates and defaults; the two must be kept in step.
     */
    public FocusSettings() {
        Float valueOf = Float.valueOf(0.0f);
        RevertStrategy revertStrategy = RevertStrategy.PRIMITIVE;
        this.angleSetting = new PropertyDelegate(valueOf, Float.class, revertStrategy, true, new String[0], null, null, null, null, null);
        Double valueOf2 = Double.valueOf(0.5d);
        this.focusXSetting = new PropertyDelegate(valueOf2, Double.class, revertStrategy, true, new String[0], null, null, null, null, null);
        this.focusYSetting = new PropertyDelegate(valueOf2, Double.class, revertStrategy, true, new String[0], null, null, null, null, null);
        this.innerRadiusSetting = new PropertyDelegate(Double.valueOf(0.25d), Double.class, revertStrategy, true, new String[0], null, null, null, null, null);
        this.outerRadiusSetting = new PropertyDelegate(valueOf2, Double.class, revertStrategy, true, new String[0], null, null, null, null, null);
        Float valueOf3 = Float.valueOf(0.5f);
        String[] strArr = new String[]{"FocusSettings.INTENSITY"};
        this.intensitySetting = new PropertyDelegate(valueOf3, Float.class, revertStrategy, true, strArr, null, null, null, null, null);
        FocusMode focusMode = FocusMode.NO_FOCUS;
        String[] strArr2 = new String[]{"FocusSettings.MODE"};
        this.modeSetting = new PropertyDelegate(focusMode, FocusMode.class, revertStrategy, true, strArr2, null, null, null, null, null);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Arguments are x, y, angle, inner radius and outer radius, in that order, and all five are
     * stored raw. Both events are dispatched only after every value is written, so a listener
     * reacting to either sees the complete new geometry. Returns this so calls can be chained.
     */
    public final FocusSettings setFocusParameters(double d, double d2, float f, double d3, double d4) {
        setFocusX(d);
        setFocusY(d2);
        setFocusAngle(f);
        setFocusInnerRadiusValue(d3);
        setFocusOuterRadiusValue(d4);
        dispatchEvent("FocusSettings.POSITION");
        dispatchEvent("FocusSettings.GRADIENT_RADIUS");
        return this;
    }
}
