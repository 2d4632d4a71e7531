package ly.img.android.pesdk.ui.model.state;

import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * Holds the screen orientation the editor activity requests, and the orientation its manifest
 * declared, which is recorded on the first start.
 */
public class UIConfigScreenOrientation extends ImglySettings {
    /**
     * Defaults to following the manifest; a change sends
     * UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE, which makes the editor apply it.
     */
    public final ImglySettings.SettingItem orientationModeDelegate = new ImglySettings.PropertyDelegate<>(
        Mode.MANIFEST, Mode.class, RevertStrategy.NONE, false, new String[]{"UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE"}, null, null, null, null, null);

    /**
     * The requested orientation the activity had from its manifest; null until the editor first
     * stores it.
     */
    public final ImglySettings.SettingItem manifestOrientationDelegate = new ImglySettings.PropertyDelegate<>(
        null, Integer.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Entry 0 is the orientation mode, entry 1 the manifest orientation.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UIConfigScreenOrientation.class, "orientationMode", "getOrientationMode()Lly/img/android/pesdk/ui/model/state/UIConfigScreenOrientation$Mode;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UIConfigScreenOrientation.class, "manifestOrientation", "getManifestOrientation()Ljava/lang/Integer;", 0))
    };
    public static final Parcelable.Creator<UIConfigScreenOrientation> CREATOR = new Parcelable.Creator<UIConfigScreenOrientation>() {
        @Override
        public UIConfigScreenOrientation createFromParcel(Parcel source) {
            return new UIConfigScreenOrientation(source);
        }

        @Override
        public UIConfigScreenOrientation[] newArray(int size) {
            return new UIConfigScreenOrientation[size];
        }
    };

    public UIConfigScreenOrientation(Parcel parcel) {
        super(parcel);
    }

    public UIConfigScreenOrientation() {
    }

    public final Mode getOrientationMode() {
        return (Mode) this.orientationModeDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    public final void setOrientationMode(Mode mode) {
        this.orientationModeDelegate.setValue(this, delegatedProperties[0], mode);
    }

    public final Integer getManifestOrientation() {
        return (Integer) this.manifestOrientationDelegate.getDelegateValue(this, delegatedProperties[1]);
    }

    public final void setManifestOrientation(Integer orientation) {
        this.manifestOrientationDelegate.setValue(this, delegatedProperties[1], orientation);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Orientation modes, each mapped to the ActivityInfo.SCREEN_ORIENTATION_* value it requests.
     * MANIFEST keeps the orientation declared in the manifest.
     */
    public enum Mode {
        MANIFEST(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
        UNSPECIFIED(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
        PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
        LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
        REVERSE_PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT),
        REVERSE_LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE),
        SENSOR_PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT),
        SENSOR_LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
        SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR),
        FULL_SENSOR(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR),
        USER(ActivityInfo.SCREEN_ORIENTATION_USER),
        LOCKED(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        private final int orientationValue;

        Mode(int orientationValue) {
            this.orientationValue = orientationValue;
        }

        /**
         * The value passed to Activity.setRequestedOrientation for this mode.
         */
        public final int getOrientationValue() {
            return orientationValue;
        }
    }
}
