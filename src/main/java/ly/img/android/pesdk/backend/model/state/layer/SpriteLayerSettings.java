/*
 * Holds the placement, color adjustments and time range shared by sprite layers, each in a
 * settings delegate reached through a fixed slot of PROPERTY_DELEGATES. Setters such as
 * setRotation, setSolidColor and setOpacity store through the *Value setters and then dispatch
 * events, mark the color matrix dirty, or both, while the *Value setters dispatch nothing and
 * leave the dirty flag alone. The color matrix is built lazily: setters and onSaveState set
 * colorMatrixDirty, and the next getColorMatrix rebuilds it from the solid or colorize color,
 * customMatrix, saturation, contrast, brightness, opacity and postMatrix, then dispatches
 * COLOR_FILTER. Subclasses supply prefixEventName so each event also goes out under a
 * layer-specific name.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Parcel;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.utils.ColorMatrixFactory;

public abstract class SpriteLayerSettings extends AbsLayerSettings {
  public static final Companion Companion = new Companion(null);
  /**
   * Slots used by the accessors: 0 x, 1 y, 2 rotation, 3 hasInitialPosition, 4 solid color, 5
   * colorize color, 6 color matrix, 7 opacity, 8 contrast, 9 brightness, 10 saturation, 11
   * mirrored, 12 start time, 13 end time. Slot 6 is a read-only reference, and the matrix has no
   * setter.
   */
  public static final KProperty<Object>[] PROPERTY_DELEGATES = new KProperty[]{
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "normalizedXValue", "getNormalizedXValue()D", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "normalizedYValue", "getNormalizedYValue()D", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "rotationValue", "getRotationValue()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "hasInitialPosition", "getHasInitialPosition()Z", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "solidColorValue", "getSolidColorValue()I", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "colorizeColorValue", "getColorizeColorValue()I", 0)),
      Reflection.property1(new PropertyReference1Impl(SpriteLayerSettings.class, "colorMatrixValue", "getColorMatrixValue()Landroid/graphics/ColorMatrix;", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "opacityValue", "getOpacityValue()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "contrastValue", "getContrastValue()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "brightnessValue", "getBrightnessValue()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "saturationValue", "getSaturationValue()F", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "horizontalMirrored", "getHorizontalMirrored()Z", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "startTimeInNano", "getStartTimeInNano()J", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(SpriteLayerSettings.class, "endTimeInNanoValue", "getEndTimeInNanoValue()J", 0)),
  };
  public final ImglySettings.SettingItem normalizedXValue;
  public final ImglySettings.SettingItem normalizedYValue;
  public final ImglySettings.SettingItem rotationValue;
  public final ImglySettings.SettingItem hasInitialPosition;
  /**
   * A value of 0 switches solid color off, so fully transparent black cannot act as a solid color;
   * a non-zero value takes precedence over the colorize color in updateColorMatrix.
   */
  public final ImglySettings.SettingItem solidColorValue;
  public final ImglySettings.SettingItem colorizeColorValue;
  /**
   * Starts true so the first getColorMatrix builds the matrix.
   */
  public final AtomicBoolean colorMatrixDirty;
  public final ImglySettings.SettingItem colorMatrixValue;
  public final ImglySettings.SettingItem opacityValue;
  public final ImglySettings.SettingItem contrastValue;
  public final ImglySettings.SettingItem brightnessValue;
  public final ImglySettings.SettingItem saturationValue;
  public final ImglySettings.SettingItem horizontalMirrored;
  public final ImglySettings.SettingItem startTimeInNano;
  public final ImglySettings.SettingItem endTimeInNanoValue;
  /**
   * customMatrix is applied after the color mode and postMatrix last. Assigning either does not
   * mark the matrix dirty, so markDirty must follow for the change to show.
   */
  public ColorMatrix customMatrix;
  public ColorMatrix postMatrix;

  public final double getNormalizedX() {
    return this.getNormalizedXValue();
  }

  public final double getNormalizedXValue() {
    return ((Number)this.normalizedXValue.getDelegateValue(this, PROPERTY_DELEGATES[0])).doubleValue();
  }

  public final void setNormalizedXValue(double value) {
    this.normalizedXValue.setValue(this, PROPERTY_DELEGATES[0], value);
  }

  public final double getNormalizedY() {
    return this.getNormalizedYValue();
  }

  public final double getNormalizedYValue() {
    return ((Number)this.normalizedYValue.getDelegateValue(this, PROPERTY_DELEGATES[1])).doubleValue();
  }

  public final void setNormalizedYValue(double value) {
    this.normalizedYValue.setValue(this, PROPERTY_DELEGATES[1], value);
  }

  /**
   * Overridable, unlike getRotation; both read the same stored rotation here.
   */
  public float getRotationAngle() {
    return getRotationValue();
  }

  public final float getRotation() {
    return getRotationValue();
  }

  public final float getRotationValue() {
    return ((Number)this.rotationValue.getDelegateValue(this, PROPERTY_DELEGATES[2])).floatValue();
  }

  public final void setRotation(float rotation) {
    this.setRotationValue(rotation);
    dispatchEvent("SpriteLayer.POSITION");
    dispatchEvent("SpriteLayer.PLACEMENT_INVALID");
  }

  public final void setRotationValue(float value) {
    this.rotationValue.setValue(this, PROPERTY_DELEGATES[2], value);
  }

  public final boolean hasInitialPosition() {
    return this.getHasInitialPosition();
  }

  public final boolean getHasInitialPosition() {
    return ((Boolean)this.hasInitialPosition.getDelegateValue(this, PROPERTY_DELEGATES[3])).booleanValue();
  }

  public final void setHasInitialPosition(boolean value) {
    this.hasInitialPosition.setValue(this, PROPERTY_DELEGATES[3], value);
  }

  /**
   * The compat accessors go through the overridable getSolidColor and setSolidColor, so subclass
   * overrides apply to them too.
   */
  public int getSolidColorCompat() {
    return getSolidColor();
  }

  public int getSolidColor() {
    return getSolidColorValue();
  }

  public final int getSolidColorValue() {
    return ((Number)this.solidColorValue.getDelegateValue(this, PROPERTY_DELEGATES[4])).intValue();
  }

  public void setSolidColorCompat(int color) {
    setSolidColor(color);
  }

  /**
   * Marks dirty before dispatching, so a listener that calls getColorMatrix already gets the new
   * color.
   */
  public void setSolidColor(int color) {
    this.setSolidColorValue(color);
    markDirty();
    dispatchEvent("SpriteLayer.SOLID_COLOR");
  }

  public final void setSolidColorValue(int value) {
    this.solidColorValue.setValue(this, PROPERTY_DELEGATES[4], value);
  }

  public int getColorizeColorCompat() {
    return getColorizeColor();
  }

  public int getColorizeColor() {
    return getColorizeColorValue();
  }

  public final int getColorizeColorValue() {
    return ((Number)this.colorizeColorValue.getDelegateValue(this, PROPERTY_DELEGATES[5])).intValue();
  }

  public void setColorizeColorCompat(int color) {
    setColorizeColor(color);
  }

  public void setColorizeColor(int color) {
    this.setColorizeColorValue(color);
    markDirty();
    dispatchEvent("SpriteLayer.COLORIZE_COLOR");
  }

  public final void setColorizeColorValue(int value) {
    this.colorizeColorValue.setValue(this, PROPERTY_DELEGATES[5], value);
  }

  public final ColorMatrix getColorMatrixValue() {
    return (ColorMatrix)this.colorMatrixValue.getDelegateValue(this, PROPERTY_DELEGATES[6]);
  }

  /**
   * Rebuilds first if dirty; reading getColorMatrixValue directly can return a matrix that does
   * not yet reflect recent setters.
   */
  public ColorMatrix getColorMatrix() {
    this.updateColorMatrix();
    return this.getColorMatrixValue();
  }

  public final float getOpacity() {
    return this.getOpacityValue();
  }

  public final float getOpacityValue() {
    return ((Number)this.opacityValue.getDelegateValue(this, PROPERTY_DELEGATES[7])).floatValue();
  }

  public final void setOpacityValue(float value) {
    this.opacityValue.setValue(this, PROPERTY_DELEGATES[7], value);
  }

  /**
   * Only marks dirty; no event fires until getColorMatrix rebuilds and dispatches COLOR_FILTER.
   * Contrast, brightness and saturation behave the same way.
   */
  public final void setOpacity(float opacity) {
    this.setOpacityValue(opacity);
    this.markDirty();
  }

  public final float getContrast() {
    return this.getContrastValue();
  }

  public final float getContrastValue() {
    return ((Number)this.contrastValue.getDelegateValue(this, PROPERTY_DELEGATES[8])).floatValue();
  }

  public final void setContrastValue(float value) {
    this.contrastValue.setValue(this, PROPERTY_DELEGATES[8], value);
  }

  public final void setContrast(float contrast) {
    this.setContrastValue(contrast);
    this.markDirty();
  }

  public final float getBrightness() {
    return this.getBrightnessValue();
  }

  public final float getBrightnessValue() {
    return ((Number)this.brightnessValue.getDelegateValue(this, PROPERTY_DELEGATES[9])).floatValue();
  }

  public final void setBrightnessValue(float value) {
    this.brightnessValue.setValue(this, PROPERTY_DELEGATES[9], value);
  }

  public final void setBrightness(float brightness) {
    this.setBrightnessValue(brightness);
    this.markDirty();
  }

  public final float getSaturation() {
    return this.getSaturationValue();
  }

  public final float getSaturationValue() {
    return ((Number)this.saturationValue.getDelegateValue(this, PROPERTY_DELEGATES[10])).floatValue();
  }

  public final void setSaturationValue(float value) {
    this.saturationValue.setValue(this, PROPERTY_DELEGATES[10], value);
  }

  public final void setSaturation(float saturation) {
    this.setSaturationValue(saturation);
    this.markDirty();
  }

  /**
   * flipHorizontal and flipVertical toggle from this overridable value, so an override changes
   * what they invert.
   */
  public boolean isFlipped() {
    return this.isHorizontalMirrored();
  }

  public final boolean isHorizontalMirrored() {
    return ((Boolean)this.horizontalMirrored.getDelegateValue(this, PROPERTY_DELEGATES[11])).booleanValue();
  }

  public final void setHorizontalMirrored(boolean value) {
    this.horizontalMirrored.setValue(this, PROPERTY_DELEGATES[11], value);
  }

  public final long getStartTimeInNano() {
    return ((Number)this.startTimeInNano.getDelegateValue(this, PROPERTY_DELEGATES[12])).longValue();
  }

  public final void setStartTimeInNanoValue(long value) {
    this.startTimeInNano.setValue(this, PROPERTY_DELEGATES[12], value);
  }

  /**
   * Returns the stored end time, or Long.MAX_VALUE / 2 when no positive end time is set.
   */
  public final long getEndTimeInNano() {
    Long endTime = getEndTimeInNanoValue();
    // Both the default -1 and 0 fall through to the fallback.
    if (!(endTime > 0L)) {
      endTime = null;
    }

    return endTime == null ? 4611686018427387903L : endTime;
  }

  public final long getEndTimeInNanoValue() {
    return ((Number)this.endTimeInNanoValue.getDelegateValue(this, PROPERTY_DELEGATES[13])).longValue();
  }

  public final void setEndTimeInNanoValue(long value) {
    this.endTimeInNanoValue.setValue(this, PROPERTY_DELEGATES[13], value);
  }

  public final void setEndTimeInNano(long endTime) {
    // Stores only; no event is dispatched here.
    this.setEndTimeInNanoValue(endTime);
  }

  /**
   * Returning the input unchanged makes dispatchEvent send each event once.
   */
  public abstract String prefixEventName(String event);

  /**
   * Sends the event and, if it differs, its layer-prefixed variant as well.
   */
  public final void dispatchEvent(String event) {
    // For an ObviLix layer, SpriteLayer.POSITION is sent first, then
    // ObviLixLayerSettings.SpriteLayer.POSITION.
    super.dispatchEvent(event);
    String prefixedEvent = this.prefixEventName(event);
    if (!Intrinsics.areEqual(prefixedEvent, event)) {
      super.dispatchEvent(prefixedEvent);
    }
  }

  @Override
  public void onSaveState(Settings.SaveState saveState) {
    // Saving invalidates the matrix, so the next getColorMatrix rebuilds it and dispatches
    // COLOR_FILTER again.
    super.onSaveState(saveState);
    markDirty();
  }

  /**
   * Forces the color matrix to be rebuilt on its next use.
   */
  public void markDirty() {
    colorMatrixDirty.set(true);
  }

  public void updateColorMatrix() {
    // The flag is cleared before the rebuild, so a markDirty arriving during the rebuild stays set
    // and causes another rebuild on the next call; concurrent callers cannot both rebuild for one
    // mark.
    if (this.colorMatrixDirty.compareAndSet(true, false)) {
      // Resets to identity and rebuilds in place; each postConcat below applies its matrix after
      // everything already composed.
      getColorMatrixValue().reset();
      float red;
      float green;
      float blue;
      float alpha;
      ColorMatrix target;
      ColorMatrix grayscale;
      // Solid mode: the RGB rows have only offsets, so every pixel takes the solid RGB (0 to 255)
      // and its alpha is multiplied by the color's alpha. For argb(128, 255, 0, 0), each pixel
      // turns pure red with alpha scaled by about 0.5.
      if (getSolidColorValue() != 0) {
        red = (float) Color.red(getSolidColorValue());
        green = (float) Color.green(getSolidColorValue());
        blue = (float) Color.blue(getSolidColorValue());
        alpha = (float) Color.alpha(getSolidColorValue()) / 255.0F;
        target = getColorMatrixValue();
        grayscale = new ColorMatrix();
        grayscale.setSaturation(0.0F);
        ColorMatrix solidMatrix = new ColorMatrix(new float[]{0.0F, 0.0F, 0.0F, 0.0F, red, 0.0F, 0.0F, 0.0F, 0.0F, green, 0.0F, 0.0F, 0.0F, 0.0F, blue, 0.0F, 0.0F, 0.0F, alpha, 0.0F});
        grayscale.postConcat(solidMatrix);
        target.postConcat(grayscale);
      } else if (getColorizeColorValue() != 0) {
        red = (float) Color.red(getColorizeColorValue()) / 255.0F;
        green = (float) Color.green(getColorizeColorValue()) / 255.0F;
        blue = (float) Color.blue(getColorizeColorValue()) / 255.0F;
        alpha = (float) Color.alpha(getColorizeColorValue()) / 255.0F;
        target = getColorMatrixValue();
        grayscale = new ColorMatrix();
        grayscale.setSaturation(0.0F);
        ColorMatrix colorizeMatrix = new ColorMatrix(new float[]{red, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, green, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, blue, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, alpha, 0.0F});
        grayscale.postConcat(colorizeMatrix);
        target.postConcat(grayscale);
      }

      if (customMatrix != null) {
        getColorMatrixValue().postConcat(customMatrix);
      }

      // Saturation, contrast, brightness, opacity and then postMatrix are composed in this fixed
      // sequence, each acting on the output of the one before.
      getColorMatrixValue().postConcat(ColorMatrixFactory.saturation(getSaturationValue()));
      getColorMatrixValue().postConcat(ColorMatrixFactory.contrast(getContrastValue()));
      getColorMatrixValue().postConcat(ColorMatrixFactory.brightness(getBrightnessValue()));
      // The matrix works on unpremultiplied colours, so opacity scales the alpha channel alone.
      ColorMatrix opacityMatrix = new ColorMatrix();
      // At the default opacity 1.0 this is identity; 0.5 halves alpha and leaves RGB alone.
      opacityMatrix.setScale(1.0F, 1.0F, 1.0F, getOpacityValue());
      getColorMatrixValue().postConcat(opacityMatrix);
      if (postMatrix != null) {
        getColorMatrixValue().postConcat(postMatrix);
      }
      // Sent only when a rebuild happened; with the flag clear the method does nothing.
      this.dispatchEvent("SpriteLayer.COLOR_FILTER");
    }

  }

  public SpriteLayerSettings rotate(float rotation) {
    this.setRotation(rotation);
    return this;
  }

  public SpriteLayerSettings flipHorizontal() {
    this.setHorizontalMirrored(!this.isFlipped());
    dispatchEvent("SpriteLayer.FLIP_HORIZONTAL");
    dispatchEvent("SpriteLayer.PLACEMENT_INVALID");
    return this;
  }

  public SpriteLayerSettings flipVertical() {
    // Expressed as a 180-degree turn plus a mirror toggle: rotation 270 becomes 90. Java's % keeps
    // the dividend's sign, so -270 becomes -90.
    this.setRotationValue((getRotationValue() + 180) % 360);
    this.setHorizontalMirrored(!this.isFlipped());
    dispatchEvent("SpriteLayer.FLIP_VERTICAL");
    dispatchEvent("SpriteLayer.PLACEMENT_INVALID");
    return this;
  }

  /**
   * parcel is null on the no-argument path. Defaults are position (0.5, 0.5), rotation 0, solid
   * and colorize colors 0 (off), opacity 1, contrast, brightness and saturation 0, and end time
   * -1, which getEndTimeInNano reads as no end.
   */
  public SpriteLayerSettings(Parcel parcel) {
    super(parcel);
    this.normalizedXValue = new ImglySettings.PropertyDelegate<>(0.5, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.normalizedYValue = new ImglySettings.PropertyDelegate<>(0.5, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.rotationValue = new ImglySettings.PropertyDelegate<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.hasInitialPosition = new ImglySettings.PropertyDelegate<>(Boolean.FALSE, Boolean.class, RevertStrategy.PRIMITIVE, false, new String[0], null, null, null, null, null);
    this.solidColorValue = new ImglySettings.PropertyDelegate<>(0, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.colorizeColorValue = new ImglySettings.PropertyDelegate<>(0, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.colorMatrixDirty = new AtomicBoolean(true);
    // Starts as an identity ColorMatrix with no value type; updateColorMatrix changes the matrix
    // returned by getColorMatrixValue in place.
    this.colorMatrixValue = new ImglySettings.PropertyDelegate<>(new ColorMatrix(), null, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.opacityValue = new ImglySettings.PropertyDelegate<>(1.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.contrastValue = new ImglySettings.PropertyDelegate<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.brightnessValue = new ImglySettings.PropertyDelegate<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.saturationValue = new ImglySettings.PropertyDelegate<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.horizontalMirrored = new ImglySettings.PropertyDelegate<>(Boolean.FALSE, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.startTimeInNano = new ImglySettings.PropertyDelegate<>(0L, Long.class, RevertStrategy.PRIMITIVE, true, new String[]{"SpriteLayer.START_TIME"}, null, null, null, null, null);
    this.endTimeInNanoValue = new ImglySettings.PropertyDelegate<>(-1L, Long.class, RevertStrategy.PRIMITIVE, true, new String[]{"SpriteLayer.END_TIME"}, null, null, null, null, null);
  }

  /**
   * When bit 1 of mask is set, parcel is replaced by null; the marker is ignored.
   */
  public SpriteLayerSettings(Parcel parcel, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? null : parcel);
  }

  public SpriteLayerSettings() {
    this(null, 1, null);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
