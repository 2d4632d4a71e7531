/*
 * Holds live camera state: HDR, flash mode and camera facing are stored through Preferences
 * objects, and the output Uri is a plain field. Each of the three setters stores the new value and
 * then sends a named event through dispatchEvent, and the on... methods only send events.
 * prepareOutput reads CameraSettings from the state model, fills outputUri according to its
 * OutputType, and then calls exactly one of the two callbacks, except for an unhandled type, where
 * neither is called. isDirty is always false.
 */
package ly.img.android.pesdk.backend.model.state;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.BooleanPreference;
import ly.img.android.pesdk.utils.GalleryUtils;
import ly.img.android.pesdk.utils.ObjectPreference;
import ly.img.android.pesdk.utils.Preferences;

import camera.CameraFacing;
import camera.FlashMode;

import ly.img.android.pesdk.backend.model.constant.ExportFormat;

public class CameraState extends ImglySettings  {
    @SuppressWarnings("unused")
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<CameraState> CREATOR =
            new Parcelable.Creator<CameraState>() {
                @Override
                public CameraState createFromParcel(Parcel source) {
                    return new CameraState(source);
                }

                @Override
                public CameraState[] newArray(int size) {
                    return new CameraState[size];
                }
            };
    /**
     * Filled by prepareOutput or setOutputUri; it is not stored in CameraSettings.
     */
    public Uri outputUri;
    public final BooleanPreference hdrOnPref;
    public final ObjectPreference<FlashMode> flashModePref;
    public final ObjectPreference<CameraFacing> cameraFacingPref;

    public CameraState(Parcel parcel) {
        super(parcel);
        // The preference wrappers are built here, so every construction path, including the
        // no-argument one, passes through this constructor.
        this.hdrOnPref = new BooleanPreference(CameraState.PreferenceKey.HDR_ON);
        this.flashModePref = new ObjectPreference<>(CameraState.PreferenceKey.FLASH_MODE);
        this.cameraFacingPref = new ObjectPreference<>(CameraState.PreferenceKey.CAMERA_FACING);
    }

    /**
     * Each constant names one stored preference and its default value: HDR off, AUTO flash and
     * BACK facing.
     */
    public enum PreferenceKey implements Preferences.Preference {
        HDR_ON(false),
        FLASH_MODE(FlashMode.AUTO),
        CAMERA_FACING(CameraFacing.BACK);

        public final Preferences.PreferenceValue preference;

        @Override
        public Preferences.PreferenceValue getPreferenceValue() {
            return preference;
        }

        PreferenceKey(Object defaultValue) {
            // The enum constant's name is used as the storage key, so renaming a constant changes
            // which stored value it reads.
            this.preference = new Preferences.PreferenceValue(this.name(), defaultValue);
        }
    }

    public boolean isHdrOn() {
        return this.hdrOnPref.get();
    }

    public void setHdrOn(boolean value) {
        this.hdrOnPref.set(value);
        // The preference is written before the event is sent, so listeners that call isHdrOn see
        // the new value.
        dispatchEvent("CameraState.HDR_MODE");
    }

    public FlashMode getFlashMode() {
        // The preference hands back an Enum that is cast down; the value stored under FLASH_MODE
        // must therefore be a FlashMode.
        Enum value = this.flashModePref.get();
        return (FlashMode)value;
    }

    public void setFlashMode(FlashMode flashMode) {
        this.flashModePref.set(flashMode);
        dispatchEvent("CameraState.FLASH_MODE");
    }

    public CameraFacing getCameraFacing() {
        Enum value = this.cameraFacingPref.get();
        return (CameraFacing)value;
    }

    public void setCameraFacing(CameraFacing cameraFacing) {
        this.cameraFacingPref.set(cameraFacing);
        dispatchEvent("CameraState.CAMERA_FACE_SWITCH");
    }

    public void onPhotoRollOpen() {
        dispatchEvent("CameraState.PHOTO_ROLL_OPEN");
    }

    public void onPhotoRollCanceled() {
        dispatchEvent("CameraState.PHOTO_ROLL_CANCELED");
    }

    public void onFilterPanelOpen() {
        dispatchEvent("CameraState.FILTER_PANEL_OPEN");
    }

    public void onFilterPanelClose() {
        dispatchEvent("CameraState.FILTER_PANEL_CLOSE");
    }

    public void onReady() {
        dispatchEvent("CameraState.IS_READY");
    }

    public void onTakePicture() {
        dispatchEvent("CameraState.PICTURE_TAKE");
    }

    public void onPictureTaken() {
        dispatchEvent("CameraState.PICTURE_TAKEN");
    }

    public final Uri getOutputUri() {
        return outputUri;
    }

    public final void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Resolves the output uri according to the configured output type and reports the result.
     */
    public void prepareOutput(
            Activity activity,
            final Function0<Unit> onError,
            final Function0<Unit> onSuccess
    ) {
        // Reads the shared CameraSettings instance from the state model, so this object must
        // already be bound to a state handler.
        CameraSettings settings = (CameraSettings)this.getStateModel(Reflection.getOrCreateKotlinClass(CameraSettings.class));
        switch (settings.getOutputType2()) {
            case TEMP:
                try {
                    // Creates a fresh file in the JVM's default temporary directory with an imgly_
                    // prefix and a .jpg suffix; an IOException reports an error instead of
                    // success.
                    this.outputUri = Uri.fromFile(File.createTempFile("imgly_", ".jpg"));
                    onSuccess.invoke();
                } catch (IOException e) {
                    e.printStackTrace();
                    onError.invoke();
                }
                break;
            case USER_URI:
                // Copies the configured Uri and reports success without checking it, so a null
                // user Uri still leads to onSuccess.
                this.outputUri = settings.getOutputUri2();
                onSuccess.invoke();
                break;
            case GALLERY_URI:
                String outputFolder = settings.getOutputFolder2();
                // The output name is passed through SaveSettings' shared name formatter before it
                // reaches GalleryUtils.
                Function1<String, String> nameFormatter = SaveSettings.Companion.getOutputNameFormatter();
                String outputName = settings.getOutputName2();
                // A null folder becomes an empty string and a null name becomes the current epoch
                // milliseconds as a string; the result is reported only from inside the callback
                // below.
                GalleryUtils.createOutputUri(
                        activity,
                        ExportFormat.IMAGE_JPEG,
                        outputFolder != null ? outputFolder : "",
                        nameFormatter.invoke(
                                outputName != null ? outputName : String.valueOf(System.currentTimeMillis())
                        ),
                        new Function1<Uri, Unit>() {
                            @Override
                            public Unit invoke(Uri uri) {
                                // Stores the Uri through the setter and then tests it, so a null
                                // Uri from GalleryUtils leads to onError.
                                setOutputUri(uri);
                                if (getOutputUri() == null) {
                                    onError.invoke();
                                } else {
                                    onSuccess.invoke();
                                }
                                return Unit.INSTANCE;
                            }
                        }
                );
                break;
            // Any other OutputType leaves outputUri unchanged and calls neither callback.
            default:
                break;
        }
    }

    public CameraState() {
        // Mask 1 drops the parcel argument, so this ends in the Parcel constructor with null,
        // which also creates the preference wrappers.
        this(null, 1, null);
    }

    /**
     * Default-argument constructor: bit 0 of {@code mask} means the parcel was omitted.
     */
    public CameraState(Parcel parcel, int mask, DefaultConstructorMarker constructorMarker) {
        this((mask & 1) != 0 ? null : parcel);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
