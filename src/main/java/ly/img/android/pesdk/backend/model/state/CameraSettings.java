/*
 * Holds the camera screen's configuration: whether to open the editor after a capture, a
 * four-component background colour, a GPS provider class and where output goes (folder, name, Uri
 * and an OutputType). Each value is an ImglySettings.PropertyDelegate reached through PROPERTIES
 * by a fixed index, 0 to 6 in declaration order, so the array and the accessors must stay in step.
 * The provider class is turned into a GpsLocationProvider on first request and kept in a plain
 * field. isDirty always reports false. CameraState reads the output settings when it prepares a
 * capture target.
 */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import location.GpsLocationProvider;

import ly.img.android.pesdk.backend.model.constant.OutputType;

public class CameraSettings extends ImglySettings {
    /**
     * Property references used by the delegated setting items.
     */
    public static final KProperty<Object>[] PROPERTIES = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(CameraSettings.class, "doOpenEditorAfterCapture",
                    "getDoOpenEditorAfterCapture()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(CameraSettings.class, "backgroundColor",
                    "getBackgroundColor()[F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(CameraSettings.class, "gpsLocationProviderClass",
                    "getGpsLocationProviderClass()Ljava/lang/Class;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(CameraSettings.class, "outputFolder",
                    "getOutputFolder()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(CameraSettings.class, "outputName",
                    "getOutputName()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(CameraSettings.class, "outputUri",
                    "getOutputUri()Landroid/net/Uri;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(CameraSettings.class, "outputType",
                    "getOutputType()Lly/img/android/pesdk/backend/model/constant/OutputType;", 0))};
    @SuppressWarnings("unused")
    public static final CameraSettings.Companion Companion = new CameraSettings.Companion(null);
    public static final Parcelable.Creator<CameraSettings> CREATOR =
            new Parcelable.Creator<CameraSettings>() {
                @Override
                public CameraSettings createFromParcel(Parcel source) {
                    return new CameraSettings(source);
                }

                @Override
                public CameraSettings[] newArray(int size) {
                    return new CameraSettings[size];
                }
            };
    /**
     * Cache for getGpsLocationProvider; it is a plain field, not a delegate, and stays null until
     * a provider is created.
     */
    public GpsLocationProvider gpsLocationProvider;
    /**
     * Defaults to true; the getter unboxes the stored Boolean directly.
     */
    public final ImglySettings.SettingItem doOpenEditorAfterCapture =
            new ImglySettings.PropertyDelegate<Boolean>(true, Boolean.class,
                    RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    /**
     * Default array of four floats, 0f, 0f, 0f and 1f.
     */
    public final ImglySettings.SettingItem backgroundColor =
            new ImglySettings.PropertyDelegate<float[]>(
                    new float[]{0f, 0f, 0f, 1f}, float[].class,
                    RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    /**
     * Holds a Class that getGpsLocationProvider instantiates; the default null means no provider
     * is created.
     */
    public final ImglySettings.SettingItem gpsLocationProviderClass =
            new ImglySettings.PropertyDelegate<>(null, Class.class,
                    RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    public final ImglySettings.SettingItem outputFolder =
            new ImglySettings.PropertyDelegate<String>(null, String.class,
                    RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    public final ImglySettings.SettingItem outputName =
            new ImglySettings.PropertyDelegate<String>(null, String.class,
                    RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    public final ImglySettings.SettingItem outputUri =
            new ImglySettings.PropertyDelegate<Uri>(null, Uri.class,
                    RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    /**
     * Defaults to TEMP, so without configuration CameraState.prepareOutput writes to a temporary
     * file.
     */
    public final ImglySettings.SettingItem outputType =
            new ImglySettings.PropertyDelegate<OutputType>(OutputType.TEMP, OutputType.class,
                    RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);

    public CameraSettings() {
        // Mask 1 makes the delegating constructor pass a null Parcel to super.
        this(null, 1, null);
    }

    public CameraSettings(Parcel parcel) {
        super(parcel);
    }

    /**
     * Default-argument constructor: bit 0 of {@code mask} means the parcel was omitted.
     */
    public CameraSettings(Parcel parcel, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : parcel);
    }

    public boolean getDoOpenEditorAfterCapture() {
        // Casts the delegate's value straight to boolean, so it relies on the stored value being a
        // non-null Boolean.
        return (boolean) doOpenEditorAfterCapture.getDelegateValue(this, PROPERTIES[0]);
    }

    @SuppressWarnings("unchecked")
    public void setDoOpenEditorAfterCapture(boolean value) {
        doOpenEditorAfterCapture.setValue(this, PROPERTIES[0], value);
    }

    public final float[] getBackgroundColor2() {
        return (float[]) backgroundColor.getDelegateValue(this, PROPERTIES[1]);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public final Class<? extends GpsLocationProvider> getGpsLocationProviderClass2() {
        // Unchecked cast: the delegate is typed with raw Class, so a class that is not a
        // GpsLocationProvider subtype would fail only when newInstance's result is assigned.
        return (Class<? extends GpsLocationProvider>) gpsLocationProviderClass.getDelegateValue(this, PROPERTIES[2]);
    }

    public final String getOutputFolder2() {
        return (String) outputFolder.getDelegateValue(this, PROPERTIES[3]);
    }

    public final String getOutputName2() {
        return (String) outputName.getDelegateValue(this, PROPERTIES[4]);
    }
    public final Uri getOutputUri2() {
        return (Uri) outputUri.getDelegateValue(this, PROPERTIES[5]);
    }
    public final OutputType getOutputType2() {
        return (OutputType) outputType.getDelegateValue(this, PROPERTIES[6]);
    }

    /**
     * Where a capture goes: a temporary file, the gallery, or the Uri set with setOutputUri.
     */
    @SuppressWarnings("unchecked")
    public final void setOutputType(OutputType value) {
        // Writes index 6, the same slot that getOutputType2 reads.
        outputType.setValue(this, PROPERTIES[6], value);
    }

    @SuppressWarnings("unchecked")
    public final void setOutputUri(Uri value) {
        // Only read when the output type is USER_URI in CameraState.prepareOutput.
        outputUri.setValue(this, PROPERTIES[5], value);
    }

    @Override
    public boolean isDirty() {
        // Always false for this settings object, whatever has been set.
        return false;
    }

    /**
     * Creates the provider from the configured class once and caches it.
     */
    public final GpsLocationProvider getGpsLocationProvider() {
        // The cache is checked first, so once a non-null provider exists the class setting is not
        // read again, even if it changes later.
        GpsLocationProvider provider = this.gpsLocationProvider;
        if (provider == null) {
            Class<? extends GpsLocationProvider> providerClass = this.getGpsLocationProviderClass2();
            provider = null;
            if (providerClass != null) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor; an exception
                    // thrown by that constructor itself is not caught here and reaches the caller.
                    provider = providerClass.newInstance();
                } catch (InstantiationException e) {
                    // Failures are only logged, so provider stays null and the caller gets null.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            // A null result is cached as null too, so the next call tries again; for example, with
            // no class set, every call reads the setting and returns null.
            this.gpsLocationProvider = provider;
        }

        return provider;
    }

    /**
     * Has no members; it exists only to back the static Companion field.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
