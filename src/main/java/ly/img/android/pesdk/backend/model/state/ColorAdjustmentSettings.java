/*
 * Holds twelve float image-adjustment values (gamma, blacks, whites, shadow, clarity, exposure,
 * contrast, highlight, sharpness, saturation, brightness, temperature), each kept in its own
 * PropertyDelegate field rather than in a plain float. Every getter and setter forwards to its
 * delegate, passing the matching entry of the static properties array, so the index used in an
 * accessor must stay aligned with the order of names in that array. reset writes back the same
 * defaults the delegates were built with. allowsEditing ties editing to the adjustments tool
 * feature. Instances are rebuilt from a Parcel through CREATOR and the Parcel constructor.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import tools.ToolType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.reflect.KProperty;

public class ColorAdjustmentSettings extends ImglySettings {
  /**
   * Parcelable factory: createFromParcel routes through the Parcel constructor, so reading the
   * parcel is left to the superclass.
   */
  public static final Parcelable.Creator<ColorAdjustmentSettings> CREATOR = new Parcelable.Creator<ColorAdjustmentSettings>() {
    @Override
    public ColorAdjustmentSettings createFromParcel(Parcel source) {
      return new ColorAdjustmentSettings(source);
    }

    @Override
    public ColorAdjustmentSettings[] newArray(int size) {
      return new ColorAdjustmentSettings[size];
    }
  };

  public ColorAdjustmentSettings() {
    super();
  }

  /**
   * Hands the parcel to the superclass constructor; the delegate field initializers run only after
   * that call returns, as Java runs field initializers after super().
   */
  public ColorAdjustmentSettings(Parcel parcel) {
    super(parcel);
  }

  /**
   * The delegate returns an Object, so it is cast to Number and narrowed with floatValue;
   * properties[0] must be the gamma reference for the delegate to see the right property.
   */
  public final float getGamma() {
    return ((Number) gammaSetting.getDelegateValue(this, properties[0])).floatValue();
  }

  /**
   * The float is boxed and handed to the delegate along with properties[0]; whatever checking or
   * notification exists happens inside setValue, not here.
   */
  public final void setGamma(float value) {
    gammaSetting.setValue(this, properties[0], value);
  }

  /**
   * Same pattern as gamma with index 1; each later getter and setter pair uses the next index in
   * properties order, ending with temperature at 11.
   */
  public final float getBlacks() {
    return ((Number) blacksSetting.getDelegateValue(this, properties[1])).floatValue();
  }

  public final void setBlacks(float value) {
    blacksSetting.setValue(this, properties[1], value);
  }

  public final float getWhites() {
    return ((Number) whitesSetting.getDelegateValue(this, properties[2])).floatValue();
  }

  public final void setWhites(float value) {
    whitesSetting.setValue(this, properties[2], value);
  }

  public final float getShadow() {
    return ((Number) shadowSetting.getDelegateValue(this, properties[3])).floatValue();
  }

  public final void setShadow(float value) {
    shadowSetting.setValue(this, properties[3], value);
  }

  public final float getClarity() {
    return ((Number) claritySetting.getDelegateValue(this, properties[4])).floatValue();
  }

  public final void setClarity(float value) {
    claritySetting.setValue(this, properties[4], value);
  }

  public final float getExposure() {
    return ((Number) exposureSetting.getDelegateValue(this, properties[5])).floatValue();
  }

  public final void setExposure(float value) {
    exposureSetting.setValue(this, properties[5], value);
  }

  public final float getContrast() {
    return ((Number) contrastSetting.getDelegateValue(this, properties[6])).floatValue();
  }

  public final void setContrast(float value) {
    contrastSetting.setValue(this, properties[6], value);
  }

  public final float getHighlight() {
    return ((Number) highlightSetting.getDelegateValue(this, properties[7])).floatValue();
  }

  public final void setHighlight(float value) {
    highlightSetting.setValue(this, properties[7], value);
  }

  public final float getSharpness() {
    return ((Number) sharpnessSetting.getDelegateValue(this, properties[8])).floatValue();
  }

  public final void setSharpness(float value) {
    sharpnessSetting.setValue(this, properties[8], value);
  }

  public final float getSaturation() {
    return ((Number) saturationSetting.getDelegateValue(this, properties[9])).floatValue();
  }

  public final void setSaturation(float value) {
    saturationSetting.setValue(this, properties[9], value);
  }

  public final float getBrightness() {
    return ((Number) brightnessSetting.getDelegateValue(this, properties[10])).floatValue();
  }

  public final void setBrightness(float value) {
    brightnessSetting.setValue(this, properties[10], value);
  }

  public final float getTemperature() {
    return ((Number) temperatureSetting.getDelegateValue(this, properties[11])).floatValue();
  }

  public final void setTemperature(float value) {
    temperatureSetting.setValue(this, properties[11], value);
  }

  /**
   * Resets all Values set by the user.
   */
  public final void reset() {
    // The values match the defaults given to the delegates: 1 for gamma and 0 for the other
    // eleven, so after reset each getter returns its initial value. Each line is a separate
    // setValue call, made in declaration order.
    setGamma(1);
    setBlacks(0);
    setWhites(0);
    setShadow(0);
    setClarity(0);
    setExposure(0);
    setContrast(0);
    setHighlight(0);
    setSharpness(0);
    setSaturation(0);
    setBrightness(0);
    setTemperature(0);
  }

  @Override
  public final boolean allowsEditing() {
    // Editing is allowed only when hasFeature reports ToolType.ADJUSTMENTS; the stored values are
    // not consulted.
    return hasFeature(ToolType.ADJUSTMENTS);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Returns whatever the superclass clone produces; nothing is copied or adjusted here.
    return super.clone();
  }

  /**
   * Default 1.0f, which reset restores. The name array pairs the property's own key with
   * ColorAdjustmentSettings.PREVIEW_DIRTY, which all twelve delegates share.
   */
  public final SettingItem gammaSetting = new PropertyDelegate<>(1.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.GAMMA", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  /**
   * Blacks and the ten delegates after it default to 0.0f and differ only in their own key; all
   * use Float.class and RevertStrategy.PRIMITIVE, like gamma.
   */
  public final SettingItem blacksSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.BLACKS", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem whitesSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.WHITES", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem shadowSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.SHADOW", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem claritySetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.CLARITY", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem exposureSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.EXPOSURE", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem contrastSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.CONTRAST", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem highlightSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.HIGHLIGHT", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem sharpnessSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.SHARPNESS", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem saturationSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.SATURATION", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem brightnessSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.BRIGHTNESS", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  public final SettingItem temperatureSetting = new PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings.TEMPERATURE", "ColorAdjustmentSettings.PREVIEW_DIRTY"}, null, null, null, null, null);

  /**
   * Static references indexed by the accessors: position 0 is gamma and position 11 is
   * temperature, in the same order as the getters. Reordering entries without updating those
   * indices would give a delegate the wrong property.
   */
  public static final KProperty<Object>[] properties = new KProperty[]{
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "gamma", "getGamma()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "blacks", "getBlacks()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "whites", "getWhites()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "shadow", "getShadow()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "clarity", "getClarity()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "exposure", "getExposure()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "contrast", "getContrast()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "highlight", "getHighlight()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "sharpness", "getSharpness()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "saturation", "getSaturation()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "brightness", "getBrightness()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "temperature", "getTemperature()F", 0))
  };

  /**
   * Single instance of the empty Companion class, built through its marker constructor.
   */
  public static final ColorAdjustmentSettings.Companion Companion = new ColorAdjustmentSettings.Companion((DefaultConstructorMarker) null);

  public static final class Companion {
    public Companion() {
    }

    /**
     * The marker argument is ignored; this only runs the no-arg constructor.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
