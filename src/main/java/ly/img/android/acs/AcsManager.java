package ly.img.android.acs;

import android.hardware.Camera;
import android.location.Location;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import camera.CameraFacing;
import camera.CameraMode;
import camera.FlashMode;
import location.GpsLocationProvider;
import session.CameraSession;

/**
 * The camera device of the camera screen, on {@link android.hardware.Camera}: opens the camera of
 * a facing, applies the flash and scene modes the camera supports, shows the preview on the
 * preview's surface and takes pictures, tagged with the session's position where it has one.
 */
@SuppressWarnings("deprecation")
public class AcsManager {

    /**
     * Told what the camera runs with after each change.
     */
    public interface CameraStateListener {
        void onStateChanged(CameraViewState state);
    }

    /**
     * What the camera runs with.
     */
    public static final class CameraViewState {
        private final CameraMode mode;

        CameraViewState(CameraMode mode) {
            this.mode = mode;
        }

        public CameraMode mode() {
            return mode;
        }
    }

    private static final AcsManager instance = new AcsManager();

    private Camera camera;
    private int cameraId = -1;
    private SurfaceHolder previewDisplay;
    private CameraSession cameraSession;

    public static AcsManager getInstance() {
        return instance;
    }

    public void setCameraSession(CameraSession cameraSession) {
        this.cameraSession = cameraSession;
    }

    /**
     * Opens the camera of the facing, or the first camera where the device has none of it.
     *
     * @return the facing of the open camera, or null on a device without camera
     */
    public synchronized CameraFacing open(CameraFacing facing) {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing.value) {
                id = i;
                break;
            }
        }
        if (camera == null || id != cameraId) {
            release();
            camera = Camera.open(id);
            cameraId = id;
            startPreview();
        }
        Camera.getCameraInfo(id, info);
        return info.facing == CameraFacing.FRONT.value ? CameraFacing.FRONT : CameraFacing.BACK;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }

    /**
     * Sets the flash mode where the camera supports it.
     *
     * @return the flash mode the camera runs with
     */
    public synchronized FlashMode setFlashMode(FlashMode flashMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (flashMode != null && contains(parameters.getSupportedFlashModes(), flashMode.value)) {
            parameters.setFlashMode(flashMode.value);
            camera.setParameters(parameters);
        }
        FlashMode current = FlashMode.fromValue(parameters.getFlashMode());
        return current != null ? current : FlashMode.OFF;
    }

    /**
     * Sets the scene mode where the camera supports it.
     *
     * @return the scene mode the camera runs with
     */
    public synchronized CameraMode setMode(CameraMode mode) {
        Camera.Parameters parameters = camera.getParameters();
        if (isModeSupported(mode.value)) {
            parameters.setSceneMode(mode.value);
            camera.setParameters(parameters);
        }
        CameraMode current = CameraMode.fromValue(parameters.getSceneMode());
        return current != null ? current : CameraMode.AUTO;
    }

    public synchronized boolean isModeSupported(String mode) {
        return camera != null && contains(camera.getParameters().getSupportedSceneModes(), mode);
    }

    /**
     * Shows the preview on the surface, or stops showing it with null.
     */
    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        previewDisplay = holder;
        if (camera != null && holder == null) {
            camera.stopPreview();
        }
        startPreview();
    }

    /**
     * Starts the preview where the camera is open and the preview's surface exists; the camera
     * stops its preview after each picture.
     */
    public synchronized void startPreview() {
        if (camera != null && previewDisplay != null) {
            try {
                camera.setPreviewDisplay(previewDisplay);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a picture and hands its JPEG data to the callback.
     */
    public synchronized void takePicture(Camera.PictureCallback jpegCallback) {
        Camera.Parameters parameters = camera.getParameters();
        Location location = cameraSession instanceof GpsLocationProvider ? ((GpsLocationProvider) cameraSession).getLocation() : null;
        if (location != null) {
            parameters.setGpsLatitude(location.getLatitude());
            parameters.setGpsLongitude(location.getLongitude());
            parameters.setGpsAltitude(location.getAltitude());
            parameters.setGpsTimestamp(location.getTime() / 1000);
            parameters.setGpsProcessingMethod(location.getProvider());
        } else {
            parameters.removeGpsData();
        }
        camera.setParameters(parameters);
        camera.takePicture(null, null, jpegCallback);
    }

    private static boolean contains(List<String> values, String value) {
        return values != null && values.contains(value);
    }
}
