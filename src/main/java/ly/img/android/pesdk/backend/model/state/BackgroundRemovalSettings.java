/*
 * Holds one boolean setting, whether the image background is removed, in a property delegate of
 * the settings base class; the getter and setter both go through that delegate with the property
 * reference from delegatedProperties, and a parcel restores the settings through the base class.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * Whether the background of the image is removed, as the main menu's quick option switches it.
 */
public class BackgroundRemovalSettings extends ImglySettings {
    /**
     * Starts as false, and with the PRIMITIVE strategy a history snapshot keeps the value as it
     * is, not a clone.
     */
    public final ImglySettings.SettingItem removeBackgroundDelegate = new ImglySettings.PropertyDelegate<>(
        false, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[]{"BackgroundRemovalSettings.REMOVE_BACKGROUND"}, null, null, null, null, null);

    /**
     * Index 0 describes removeBackground; both accessors pass this entry to the delegate.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(BackgroundRemovalSettings.class, "removeBackground", "getRemoveBackground()Z", 0))
    };
    public static final Parcelable.Creator<BackgroundRemovalSettings> CREATOR = new Parcelable.Creator<BackgroundRemovalSettings>() {
        @Override
        public BackgroundRemovalSettings createFromParcel(Parcel source) {
            return new BackgroundRemovalSettings(source);
        }

        @Override
        public BackgroundRemovalSettings[] newArray(int size) {
            return new BackgroundRemovalSettings[size];
        }
    };

    /**
     * Used by CREATOR; reading the stored values is left to the base class.
     */
    public BackgroundRemovalSettings(Parcel parcel) {
        super(parcel);
    }

    public BackgroundRemovalSettings() {
    }

    public final boolean getRemoveBackground() {
        // The delegate returns an Object, so it is cast to Boolean and unboxed.
        return (Boolean) this.removeBackgroundDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    public final void setRemoveBackground(boolean removeBackground) {
        this.removeBackgroundDelegate.setValue(this, delegatedProperties[0], removeBackground);
    }
}
