/*
 * Holds the editable settings of one text-design sticker layer, layered on the shared sprite
 * placement and color state. Size, padding, inversion, layout config, text, seed and color each
 * live in a settings delegate, reached through a fixed slot of PROPERTY_DELEGATES2. The *Value
 * setters, setText and setPaddingRaw dispatch no events themselves, while setSize,
 * setObviLixInverted, setStickerConfig, setSeed and placeAt also dispatch through the inherited
 * dispatchEvent. Padding is stored as a fraction of size, so the two are read together. Drawing is
 * handed to an ObviLixGlLayer built in createListener.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import app.statesync.ObviLixGlLayer;

import controller.ImageRectController;

import tools.ToolType;

import app.obvilix.TextLayout;

import state.StateHandler;

public class ObviLixLayerSettings extends SpriteLayerSettings {
  public final ImglySettings.SettingItem sizeValue;
  /**
   * Holds padding divided by size, not absolute padding; the default 0.1 gives an effective
   * padding of 0.075 at the default size 0.75.
   */
  public final ImglySettings.SettingItem paddingValue;
  public final ImglySettings.SettingItem isObviLixInvertedValue;
  public final ImglySettings.SettingItem stickerConfigValue;
  public final ImglySettings.SettingItem textValue;
  public final ImglySettings.SettingItem seedValue;
  public final ImglySettings.SettingItem colorValue;
  public static final Companion Companion6 = new Companion(null);
  /**
   * Getters and setters use hard-coded slots (0 size, 1 padding, 2 inverted, 3 config, 4 text, 5
   * seed, 6 color), so the entry order must stay in step with them.
   */
  public static final KProperty<Object>[] PROPERTY_DELEGATES2 = new KProperty[]{
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "sizeValue", "getSizeValue()D", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "padding", "getPadding()D", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "isObviLixInverted", "isObviLixInverted()Z", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "stickerConfigValue", "getStickerConfigValue()Lly/img/android/pesdk/backend/text_design/layout/ObviLix;", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "text", "getText()Ljava/lang/String;", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "seed", "getSeed()J", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "color", "getColor()I", 0)),
  };
  /**
   * Mutable statics shared by every instance; coerceIn in getClampedSize throws
   * IllegalArgumentException if MIN_SCALE is set above MAX_SCALE.
   */
  public static double MIN_SCALE = 0.05;
  public static double MAX_SCALE = 2.5;
  public static final Parcelable.Creator<ObviLixLayerSettings> CREATOR = new Parcelable.Creator<ObviLixLayerSettings>() {
    @Override
    public ObviLixLayerSettings createFromParcel(Parcel source) {
      return new ObviLixLayerSettings(source);
    }

    @Override
    public ObviLixLayerSettings[] newArray(int size) {
      return new ObviLixLayerSettings[size];
    }
  };
  /**
   * Starts at -1, so isScaleOverridden reports true until a non-negative value is stored.
   */
  public double layoutScale;

  public final double getSizeValue() {
    return ((Number)this.sizeValue.getDelegateValue(this, PROPERTY_DELEGATES2[0])).doubleValue();
  }

  public final void setSizeValue(double value) {
    this.sizeValue.setValue(this, PROPERTY_DELEGATES2[0], value);
  }

  /**
   * Because padding is stored as a ratio, this also changes getPadding: at ratio 0.1, setSize(1.5)
   * makes the padding 0.15.
   */
  public final void setSize(double size) {
    this.setSizeValue(size);
    dispatchEvent("ObviLixLayerSettings.SpriteLayer.POSITION");
    dispatchEvent("ObviLixLayerSettings.SpriteLayer.PLACEMENT_INVALID");
  }

  public final double getPaddingValue() {
    return ((Number)this.paddingValue.getDelegateValue(this, PROPERTY_DELEGATES2[1])).doubleValue();
  }

  /**
   * Sets the padding; it is stored relative to the current size.
   *
   * @see #getPadding()
   * @see #getSizeValue()
   */
  public final void setPadding(double padding) {
    // With size 0.75, setPadding(0.15) stores 0.2. A size of 0 stores Infinity, or NaN for padding
    // 0.
    this.setPaddingRaw(padding / this.getSizeValue());
  }

  /**
   * Returns what setPadding was given only while the size is unchanged since then.
   */
  public final double getPadding() {
    return this.getPaddingValue() * this.getSizeValue();
  }

  public final boolean isObviLixInvertedValue() {
    return ((Boolean)this.isObviLixInvertedValue.getDelegateValue(this, PROPERTY_DELEGATES2[2])).booleanValue();
  }

  public final boolean isObviLixInverted() {
    return this.isObviLixInvertedValue();
  }

  public final void setObviLixInvertedValue(boolean value) {
    this.isObviLixInvertedValue.setValue(this, PROPERTY_DELEGATES2[2], value);
  }

  public final void setObviLixInverted(boolean inverted) {
    this.setObviLixInvertedValue(inverted);
    dispatchEvent("ObviLixLayerSettings.INVERT");
  }

  /**
   * Throws NullPointerException through checkNotNull while no config is set, as after the
   * no-argument constructor; getStickerConfigValue returns the null instead.
   */
  public final TextLayout getStickerConfig() {
    TextLayout stickerConfig = getStickerConfigValue();
    Intrinsics.checkNotNull(stickerConfig);
    return stickerConfig;
  }

  public final void setStickerConfig(TextLayout value) {
    setStickerConfigValue(value);
    dispatchEvent("ObviLixLayerSettings.CONFIG");
  }

  public final TextLayout getStickerConfigValue() {
    return (TextLayout)this.stickerConfigValue.getDelegateValue(this, PROPERTY_DELEGATES2[3]);
  }

  public final void setStickerConfigValue(TextLayout value) {
    this.stickerConfigValue.setValue(this, PROPERTY_DELEGATES2[3], value);
  }

  @Override
  public String prefixEventName(String event) {
    // SEED becomes ObviLixLayerSettings.SEED; the inherited dispatchEvent sends this as a second
    // event when it differs from the plain name.
    return Intrinsics.stringPlus("ObviLixLayerSettings.", event);
  }

  public final String getText() {
    return (String)this.textValue.getDelegateValue(this, PROPERTY_DELEGATES2[4]);
  }

  public final void setText(String text) {
    this.textValue.setValue(this, PROPERTY_DELEGATES2[4], text);
  }

  public final long getSeedValue() {
    return ((Number)this.seedValue.getDelegateValue(this, PROPERTY_DELEGATES2[5])).longValue();
  }

  public final void setSeedValue(long value) {
    this.seedValue.setValue(this, PROPERTY_DELEGATES2[5], value);
  }

  /**
   * A null seed throws NullPointerException before it is unboxed and stored.
   */
  public final void setSeed(Long seed) {
    Intrinsics.checkNotNull(seed);
    this.setSeedValue(seed);
    dispatchEvent("ObviLixLayerSettings.SEED");
  }

  public final int getColor() {
    return ((Number)this.colorValue.getDelegateValue(this, PROPERTY_DELEGATES2[6])).intValue();
  }

  public final void setColorValue(int value) {
    this.colorValue.setValue(this, PROPERTY_DELEGATES2[6], value);
  }

  @Override
  public String getLayerName() {
    return "imgly_tool_text_design_options";
  }

  @Override
  public float getDefaultScale() {
    return 1.0F;
  }

  @Override
  public boolean isLayerAvailable() {
    return false;
  }

  public boolean isSelectable() {
    return true;
  }

  @Override
  public Integer getTitleResId() {
    return 12;
  }

  /**
   * Throws NullPointerException without a state handler and creates a new ObviLixGlLayer on every
   * call.
   */
  @Override
  public ImageRectController createListener() {
    StateHandler stateHandler = this.getStateHandler();
    Intrinsics.checkNotNull(stateHandler);
    return new ObviLixGlLayer(stateHandler, this);
  }

  @Override
  public final boolean allowsEditing() {
    return this.hasFeature(ToolType.TEXT_DESIGN);
  }

  /**
   * parcel is null on the paths through the other constructors; the delegates are built after
   * super(parcel) returns, each with its default.
   */
  public ObviLixLayerSettings(Parcel parcel) {
    super(parcel);
    this.sizeValue = new ImglySettings.PropertyDelegate<>(0.75, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.paddingValue = new ImglySettings.PropertyDelegate<>(0.1, Double.class, RevertStrategy.PRIMITIVE, true, new String[]{"ObviLixLayerSettings.PADDING"}, null, null, null, null, null);
    this.isObviLixInvertedValue = new ImglySettings.PropertyDelegate<>(Boolean.FALSE, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.stickerConfigValue = new ImglySettings.PropertyDelegate<>(null, TextLayout.class, RevertStrategy.CLONE_REVERT, true, new String[0], null, null, null, null, null);
    this.textValue = new ImglySettings.PropertyDelegate<>("", String.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    // Seeded from System.nanoTime() at construction, so new layers usually differ unless a seed is
    // set.
    this.seedValue = new ImglySettings.PropertyDelegate<>(System.nanoTime(), Long.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    this.colorValue = new ImglySettings.PropertyDelegate<>(-1, Integer.class, RevertStrategy.PRIMITIVE, true, new String[]{"ObviLixLayerSettings.COLOR"}, null, null, null, null, null);
    this.layoutScale = -1.0;
  }

  public ObviLixLayerSettings(Parcel parcel, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? null : parcel);
  }

  public ObviLixLayerSettings() {
    this(null, 1, null);
  }

  /**
   * Stores the config without dispatching CONFIG.
   */
  public ObviLixLayerSettings(TextLayout stickerConfig) {
    this(null, 1, null);
    this.setStickerConfigValue(stickerConfig);
  }

  /**
   * Writes position, size and rotation through the event-free setters, then dispatches the two
   * placement events once for all of them; returns this for chaining.
   */
  public ObviLixLayerSettings placeAt(double x, double y, float rotation, double size) {
    this.setHasInitialPosition(true);
    this.setNormalizedXValue(x);
    this.setNormalizedYValue(y);
    this.setSizeValue(size);
    this.setRotationValue(rotation);
    dispatchEvent("ObviLixLayerSettings.SpriteLayer.POSITION");
    dispatchEvent("ObviLixLayerSettings.SpriteLayer.PLACEMENT_INVALID");
    return this;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Size 3.0 gives 2.5 and 0.01 gives 0.05; the stored size is unchanged.
   */
  public final double getClampedSize() {
    return kotlin.ranges.RangesKt.coerceIn(this.getSizeValue(), MIN_SCALE, MAX_SCALE);
  }

  public final void setLayoutScale(double layoutScale) {
    this.layoutScale = layoutScale;
  }

  /**
   * True while no layout scale has been set (negative value).
   */
  public final boolean isScaleOverridden() {
    return this.layoutScale < 0.0;
  }

  /**
   * Stores the ratio as given, with no division by size.
   */
  public final void setPaddingRaw(double value) {
    this.paddingValue.setValue(this, PROPERTY_DELEGATES2[1], value);
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
