/*
 * Keeps the Uri of the source to load in a single property delegate, which is read and written
 * through getSource and setSource. The Parcel constructor and CREATOR let the settings be passed
 * in a Parcel. The companion builds a composition video Uri from a width, a height and a frame
 * rate.
 */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * Holds the source Uri to load.
 */
public class LoadSettings extends ImglySettings {
    /**
     * The delegate is built with a null default and Uri.class as its value class. It is keyed by
     * the only entry of delegatedProperties, so both the getter and the setter pass index 0.
     */
    public final ImglySettings.SettingItem sourceDelegate = new ImglySettings.PropertyDelegate<>(
        null, Uri.class, RevertStrategy.PRIMITIVE, false, new String[]{"LoadSettings.SOURCE"}, null, null, null, null, null);

    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(ly.img.android.pesdk.backend.model.state.LoadSettings.class, "source", "getSource()Landroid/net/Uri;", 0))};
    public static final ly.img.android.pesdk.backend.model.state.LoadSettings.Companion Companion = new ly.img.android.pesdk.backend.model.state.LoadSettings.Companion();
    public static final Parcelable.Creator<LoadSettings> CREATOR = new Parcelable.Creator<LoadSettings>() {
        @Override
        public ly.img.android.pesdk.backend.model.state.LoadSettings createFromParcel(Parcel source) {
            return new ly.img.android.pesdk.backend.model.state.LoadSettings(source);
        }

        @Override
        public ly.img.android.pesdk.backend.model.state.LoadSettings[] newArray(int size) {
            return new ly.img.android.pesdk.backend.model.state.LoadSettings[size];
        }
    };

    public final Uri getSource() {
        // The cast to Uri follows from the delegate's value class.
        return (Uri) this.sourceDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    public final void setSource(Uri value) {
        this.sourceDelegate.setValue(this, delegatedProperties[0], value);
    }

    @Override
    public boolean isDirty() {
        // Reports false whatever source is set.
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ly.img.android.pesdk.backend.model.state.LoadSettings copy = (ly.img.android.pesdk.backend.model.state.LoadSettings) super.clone();
        return copy;
    }

    public LoadSettings(Parcel parcel) {
        super(parcel);
    }

    public LoadSettings() {
    }

    public static final class Companion {
        public final Uri createCompositionVideoUri(int width, int height, int framesPerSecond) {
            // The numbers are appended as given, with no checks. For example, width 1920, height
            // 1080 and 30 fps give the query width=1920&height=1080&fps=30.
            Uri uri = Uri.parse("VESDK://composition_video?width=" + width + "&height=" + height + "&fps=" + framesPerSecond);
            return uri;
        }

        public Companion() {
        }
    }
}
