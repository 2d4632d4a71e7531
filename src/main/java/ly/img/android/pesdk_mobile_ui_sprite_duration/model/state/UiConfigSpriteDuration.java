/*
 * Settings holder with one delegated property, a list of quick option items for a trim view. The
 * Parcel constructor builds that list with OptionListFactory from three groups and wraps it in a
 * PropertyDelegate. getQuickOptionListTrimView reads it back through that delegate, using the
 * single KProperty in delegatedProperties. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.reflect.KProperty;

import app.ui.option.OptionListFactory;
import app.ui.option.ToggleOption;
import app.ui.option.ToggleItem;
import app.ui.option.FocusBaseItem;

import res.DrawableIds;
import resources.StringIds;

import kotlin.collections.CollectionsKt;

public class UiConfigSpriteDuration extends ImglySettings {

  public static final Companion Companion = new Companion(null);
  /**
   * Index 0 is the property reference that getQuickOptionListTrimView passes to the delegate,
   * naming quickOptionListTrimView and its getter signature.
   */
  public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigSpriteDuration.class, "quickOptionListTrimView", "getQuickOptionListTrimView()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0))};
  public static final Parcelable.Creator<UiConfigSpriteDuration> CREATOR = new Parcelable.Creator<UiConfigSpriteDuration>() {
    @Override
    public UiConfigSpriteDuration createFromParcel(Parcel source) {
      return new UiConfigSpriteDuration(source);
    }

    @Override
    public UiConfigSpriteDuration[] newArray(int size) {
      return new UiConfigSpriteDuration[size];
    }
  };
  public final ImglySettings.SettingItem quickOptionListTrimView;


  public UiConfigSpriteDuration() {
        // Flag 1 makes the three-argument constructor substitute null for the parcel, so a default
        // instance is built from a null parcel.
        this(null, 1, null);
    }

  public UiConfigSpriteDuration(Parcel source) {
        super(source);

    DataSourceArrayList trimViewList = new DataSourceArrayList<FocusBaseItem>(false, 1, null);
    OptionListFactory.Companion companion = OptionListFactory.Companion;
    // Three groups go into trimViewList: an empty one, a play/pause ToggleOption, and two
    // ToggleItems with ids 1 and 2.
    OptionListFactory.Companion.build$default(
        companion,
        0,
        trimViewList,
        CollectionsKt.listOf(
            CollectionsKt.emptyList(),
            CollectionsKt.listOf(new ToggleOption(0, StringIds.playPauseOptionName, ImageSource.create(DrawableIds.ICON_PLAY_PAUSE), false, 0, 24, null)),
            CollectionsKt.listOf(
                new ToggleItem(1, DrawableIds.ICON_FIRST_TOGGLE, false),
                new ToggleItem(2, DrawableIds.ICON_SECOND_TOGGLE, false)
            )
        ),
        1,
        null
    );

    // Wraps the built list, so the getter returns the items that build added.
    ImglySettings.SettingItem trimViewSettings = new ImglySettings.PropertyDelegate<>(
        trimViewList, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null
    );
    this.quickOptionListTrimView = trimViewSettings;
    }

  /**
   * Bit 0 of i2 selects null over the given parcel. Example: i2 = 1 passes null, i2 = 0 passes the
   * parcel.
   */
  public /* synthetic */ UiConfigSpriteDuration(Parcel parcel, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? null : parcel);
    }


  public static final class Companion {


    public Companion() {
        }

  public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


  @Override
  public boolean isDirty() {
        // Returns false whatever the delegate holds.
        return false;
    }

  public final DataSourceArrayList<FocusBaseItem> getQuickOptionListTrimView() {
        // Looks up the value through the delegate, then casts the result without a type check to
        // the item list.
        return (DataSourceArrayList) this.quickOptionListTrimView.getDelegateValue(this, delegatedProperties[0]);
    }

  @Override
  public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
