/*
 * Holds a single integer radius for the crop mask, stored in a PropertyDelegate that starts at 0.
 * The no-arg constructor goes through the marker constructor with mask 1, which ends in the Parcel
 * constructor with null. CREATOR uses the Parcel constructor for restored instances.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.reflect.KProperty;

public class CropMaskSettings extends ImglySettings {
  public static final Parcelable.Creator<CropMaskSettings> CREATOR = new Parcelable.Creator<CropMaskSettings>() {
    @Override
    public CropMaskSettings createFromParcel(Parcel source) {
      return new CropMaskSettings(source);
    }

    @Override
    public CropMaskSettings[] newArray(int size) {
      return new CropMaskSettings[size];
    }
  };

  public CropMaskSettings(Parcel parcel) {
    super(parcel);
  }

  public CropMaskSettings() {
    // Mask 1 has bit 0 set, so null is passed on as the parcel.
    this(null, 1, null);
  }

  // Bit 0 of defaultsMask selects the default (null) parcel
  public CropMaskSettings(Parcel parcel, int defaultsMask, DefaultConstructorMarker marker) {
    this((defaultsMask & 1) != 0 ? null : parcel);
  }

  /**
   * Default 0 as an Integer; its only key is CropMaskSettings.RADIUS, with no shared preview key,
   * unlike the color adjustment values.
   */
  public final SettingItem radiusSetting = new PropertyDelegate<>(0, Integer.class, RevertStrategy.PRIMITIVE, true, new String[]{"CropMaskSettings.RADIUS"}, null, null, null, null, null);

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public static final KProperty<Object>[] properties = new KProperty[]{
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(CropMaskSettings.class, "radius", "getRadius()I", 0))
  };

  public static final CropMaskSettings.Companion Companion = new CropMaskSettings.Companion((DefaultConstructorMarker) null);

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
