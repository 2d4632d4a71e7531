/*
 * Holds the GIPHY settings: API key, content rating, language, grid cell ratio and grid column
 * count. Each of these is an ImglySettings property delegate. Its getter and setter pass the
 * matching KProperty from delegatedProperties by index. The defaults are a null key, rating "g",
 * the device's default language, ratio 1.0 and 5 columns. The class is Parcelable: CREATOR and the
 * no-argument constructor both reach the parcel constructor, the latter with a null parcel.
 * pendingValue is a plain field outside the delegate mechanism.
 */
package ly.img.android.pesdk.giphy.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.reflect.KProperty;

/**
 * This Setting provides information to use the GIPHY Api.
 */
public final class GiphySettings extends ImglySettings {

  /**
   * The array order fixes the indexes 0 to 4 used by the accessors below. Reordering it would pair
   * a delegate with the wrong property.
   */
  public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(
      GiphySettings.class, "apiKey", "getApiKey()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(
      GiphySettings.class, "rating", "getRating()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(
      GiphySettings.class, "language", "getLanguage()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(
      GiphySettings.class, "internalGridCellRatio", "getInternalGridCellRatio()F", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(
      GiphySettings.class, "internalGridColumnCount", "getInternalGridColumnCount()I", 0))};

  public static final Companion Companion = new Companion(null);

  /**
   * Rebuilds an instance by handing the parcel to the parcel constructor, which passes it on to
   * ImglySettings.
   */
  public static final Parcelable.Creator<GiphySettings> CREATOR = new Parcelable.Creator<GiphySettings>() {
    @Override
    public GiphySettings createFromParcel(Parcel source) {
      return new GiphySettings(source);
    }

    @Override
    public GiphySettings[] newArray(int size) {
      return new GiphySettings[size];
    }
  };

  public final ImglySettings.SettingItem apiKey;

  public final ImglySettings.SettingItem rating;

  public final ImglySettings.SettingItem language;

  public final ImglySettings.SettingItem internalGridCellRatio;

  public final ImglySettings.SettingItem internalGridColumnCount;
  /**
   * This field is not backed by a delegate and has no entry in delegatedProperties.
   */
  public String pendingValue;

  /**
   * Provides the Giphy Api Key.
   */
  public final String getApiKey2() {
    // Index 0 is the apiKey property reference.
    return (String) apiKey.getDelegateValue(this, delegatedProperties[0]);
  }

  public final void setApiKey(String value) {
    apiKey.setValue(this, delegatedProperties[0], value);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Provides the Giphy Rating.
   */
  public final String getRating2() {
    return (String) rating.getDelegateValue(this, delegatedProperties[1]);
  }

  public final void setRating(String value) {
    rating.setValue(this, delegatedProperties[1], value);
  }

  /**
   * Provides the Giphy language.
   */
  public final String getLanguage2() {
    return (String) language.getDelegateValue(this, delegatedProperties[2]);
  }

  public final void setLanguage(String value) {
    language.setValue(this, delegatedProperties[2], value);
  }

  /**
   * Stores a pending value, empty by default.
   */
  public final String getPendingValue() {
    return pendingValue;
  }

  public final void setPendingValue(String value) {
    pendingValue = value;
  }

  public GiphySettings() {
    // The no-argument form ends in the parcel constructor with a null parcel.
    this(null, 1, null);
  }

  public GiphySettings(Parcel source) {
    // The superclass receives the parcel before any delegate below is created.
    super(source);

    apiKey = new ImglySettings.PropertyDelegate<>(null, String.class, RevertStrategy.PRIMITIVE, true, new String[0],
        null, null, null, null, null);
    rating = new ImglySettings.PropertyDelegate<>("g", String.class, RevertStrategy.PRIMITIVE, true, new String[0],
        null, null, null, null, null);

    // The language default is read once per construction from the default locale; for example, a
    // German locale gives "de".
    String defaultLang = Locale.getDefault().getLanguage();

    language = new ImglySettings.PropertyDelegate<>(defaultLang, String.class, RevertStrategy.PRIMITIVE, true, new String[0],
        null, null, null, null, null);

    // The cell ratio defaults to 1.0, and the column count below defaults to 5.
    internalGridCellRatio = new ImglySettings.PropertyDelegate<>(Float.valueOf(1.0F), Float.class,
        RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    internalGridColumnCount = new ImglySettings.PropertyDelegate<>(Integer.valueOf(5), Integer.class,
        RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);

    // The parcel constructor sets this to an empty string and does not read it from the parcel.
    pendingValue = "";
  }

  /**
   * Default-argument constructor: bit 1 of the mask selects a null parcel.
   */
  public GiphySettings(Parcel source, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? null : source);
  }

  /**
   * GIPHY grid cell ratio. (Read-only)
   */
  public final float getGridCellRatio() {
    // These grid values are exposed read-only; this class defines no setter for them.
    return getInternalGridCellRatio();
  }

  public final float getInternalGridCellRatio() {
    // The stored value is boxed and is converted through Number to a primitive float.
    return ((Number) internalGridCellRatio.getDelegateValue(this, delegatedProperties[3])).floatValue();
  }

  /**
   * GIPHY grid column count. (Read-only)
   */
  public final int getGridColumnCount() {
    return getInternalGridColumnCount();
  }

  public final int getInternalGridColumnCount() {
    return ((Number) internalGridColumnCount.getDelegateValue(this, delegatedProperties[4])).intValue();
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
