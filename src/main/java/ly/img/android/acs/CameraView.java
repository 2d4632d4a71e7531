package ly.img.android.acs;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.OutputStream;

import camera.CameraFacing;
import camera.CameraMode;
import camera.FlashMode;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The camera screen's view of the camera: holds the preview, keeps the facing, flash and scene
 * mode asked for and applies them to the camera while it is open, and writes the pictures it
 * captures. Each setter returns what the camera accepted.
 */
public class CameraView extends FrameLayout {

    /**
     * Gives the output of a capture and is told its end, on the main thread.
     */
    public interface CaptureListener {
        /**
         * Called on a worker thread; may block until the output exists.
         */
        Uri prepareCaptureUri();

        void onPictureSaved(Uri outputUri);

        void onError(Exception exception);
    }

    private final AcsManager manager = AcsManager.getInstance();
    private CameraPreview preview;
    private CameraFacing cameraFacing = CameraFacing.BACK;
    private FlashMode flashMode = FlashMode.AUTO;
    private CameraMode mode = CameraMode.AUTO;
    private AcsManager.CameraStateListener stateListener;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreview(CameraPreview preview) {
        if (this.preview != null) {
            removeView(this.preview);
        }
        this.preview = preview;
        addView(preview, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnStateChangeListener(AcsManager.CameraStateListener listener) {
        stateListener = listener;
    }

    public CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    /**
     * Opens the camera of the facing, with the flash and scene mode asked for before.
     */
    public CameraFacing setCameraFacing(CameraFacing facing) {
        CameraFacing opened = manager.open(facing);
        if (opened != null) {
            cameraFacing = opened;
            flashMode = manager.setFlashMode(flashMode);
            mode = manager.setMode(mode);
            notifyState();
        }
        return cameraFacing;
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public FlashMode setFlashMode(FlashMode flashMode) {
        this.flashMode = manager.isOpen() ? manager.setFlashMode(flashMode) : flashMode;
        notifyState();
        return this.flashMode;
    }

    public CameraMode setMode(CameraMode mode) {
        this.mode = manager.isOpen() ? manager.setMode(mode) : mode;
        notifyState();
        return this.mode;
    }

    public boolean isModeSupported(String mode) {
        return manager.isModeSupported(mode);
    }

    public void onResume() {
        setCameraFacing(cameraFacing);
    }

    public void onPause() {
        manager.release();
    }

    /**
     * Takes a picture and writes its JPEG data to the listener's output.
     */
    public void capture(final CaptureListener listener) {
        if (!manager.isOpen()) {
            listener.onError(new IllegalStateException("No camera is open"));
            return;
        }
        manager.takePicture((data, camera) -> {
            manager.startPreview();
            ThreadUtils.getWorker().addTask(() -> {
                try {
                    if (data == null || data.length == 0) {
                        throw new IOException("The camera delivered no picture");
                    }
                    Uri outputUri = listener.prepareCaptureUri();
                    try (OutputStream out = getContext().getContentResolver().openOutputStream(outputUri)) {
                        out.write(data);
                    }
                    ThreadUtils.runOnMainThread(() -> listener.onPictureSaved(outputUri));
                } catch (Exception e) {
                    ThreadUtils.runOnMainThread(() -> listener.onError(e));
                }
            });
        });
    }

    private void notifyState() {
        if (stateListener != null) {
            stateListener.onStateChanged(new AcsManager.CameraViewState(mode));
        }
    }
}
