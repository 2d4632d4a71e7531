package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * Holds the configuration of the video composition tool: whether it is available and whether
 * its clip list offers an item for adding videos.
 */
public class UiConfigComposition extends ImglySettings {
    /**
     * Defaults to true; when false the editor treats the composition tool as unavailable.
     */
    public final ImglySettings.SettingItem enabledDelegate = new ImglySettings.PropertyDelegate<>(
        true, Boolean.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Defaults to true; read when the composer view is attached.
     */
    public final ImglySettings.SettingItem addItemEnabledDelegate = new ImglySettings.PropertyDelegate<>(
        true, Boolean.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Entry 0 is the enabled flag, entry 1 the add item flag.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigComposition.class, "isEnabled", "isEnabled()Z", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigComposition.class, "isAddItemEnabled", "isAddItemEnabled()Z", 0))
    };
    public static final Parcelable.Creator<UiConfigComposition> CREATOR = new Parcelable.Creator<UiConfigComposition>() {
        @Override
        public UiConfigComposition createFromParcel(Parcel source) {
            return new UiConfigComposition(source);
        }

        @Override
        public UiConfigComposition[] newArray(int size) {
            return new UiConfigComposition[size];
        }
    };

    public UiConfigComposition(Parcel parcel) {
        super(parcel);
    }

    public UiConfigComposition() {
    }

    public final boolean isEnabled() {
        return (Boolean) this.enabledDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    public final void setEnabled(boolean enabled) {
        this.enabledDelegate.setValue(this, delegatedProperties[0], enabled);
    }

    public final boolean isAddItemEnabled() {
        return (Boolean) this.addItemEnabledDelegate.getDelegateValue(this, delegatedProperties[1]);
    }

    public final void setAddItemEnabled(boolean enabled) {
        this.addItemEnabledDelegate.setValue(this, delegatedProperties[1], enabled);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
