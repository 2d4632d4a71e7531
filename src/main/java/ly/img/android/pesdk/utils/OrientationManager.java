package ly.img.android.pesdk.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.OrientationEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

import core.AppContextProvider;

/**
 * Follows how the user holds the device, for views that turn their content upright while the
 * screen itself does not rotate (for example in a screen locked to portrait). The device sensor
 * is only read while at least one listener is registered.
 * <p>
 * The reported {@link OrientationEvent} is the clockwise rotation that makes screen content
 * upright for the user: the device orientation, snapped to a quarter turn, minus the rotation the
 * display already applies. A new quarter is taken only once the device is more than
 * {@value #SNAP_THRESHOLD_DEGREES} degrees away from the current one, so holding the device near
 * 45 degrees does not flip back and forth.
 */
public final class OrientationManager {

    private static final int SNAP_THRESHOLD_DEGREES = 55;

    private static final OrientationManager INSTANCE = new OrientationManager();

    private final CopyOnWriteArrayList<OrientationListener> listeners = new CopyOnWriteArrayList<>();
    private OrientationEventListener sensorListener;
    private int deviceOrientation = 0;
    private volatile OrientationEvent current = OrientationEvent.ROTATION_0;

    private OrientationManager() {
    }

    public static OrientationManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the rotation that keeps content upright, {@link OrientationEvent#ROTATION_0} until
     * the sensor has reported otherwise
     */
    public static OrientationEvent getCurrent() {
        return INSTANCE.current;
    }

    /**
     * Registers the listener for orientation changes, and starts reading the sensor with the first
     * one. Changes are reported on the main thread.
     */
    public synchronized void addListener(OrientationListener listener) {
        if (listeners.addIfAbsent(listener) && listeners.size() == 1) {
            start();
        }
    }

    /**
     * Unregisters the listener; with the last one gone the sensor is no longer read.
     */
    public synchronized void removeListener(OrientationListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            stop();
        }
    }

    private void start() {
        if (sensorListener == null) {
            final Context context = AppContextProvider.getAppContext();
            sensorListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int orientation) {
                    onSensorOrientation(context, orientation);
                }
            };
        }
        sensorListener.enable();
    }

    private void stop() {
        if (sensorListener != null) {
            sensorListener.disable();
        }
    }

    private void onSensorOrientation(Context context, int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        OrientationEvent event;
        synchronized (this) {
            int distance = Math.abs(orientation - deviceOrientation) % 360;
            distance = Math.min(distance, 360 - distance);
            if (distance > SNAP_THRESHOLD_DEGREES) {
                deviceOrientation = ((orientation + 45) / 90 * 90) % 360;
            }
            event = OrientationEvent.of(360 - deviceOrientation - displayRotation(context));
            if (event == current) {
                return;
            }
            current = event;
        }
        for (OrientationListener listener : listeners) {
            listener.onOrientationChanged(event);
        }
    }

    private static int displayRotation(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        return display == null ? 0 : display.getRotation() * 90;
    }

    /**
     * Told when the rotation that keeps content upright changes.
     */
    public interface OrientationListener {
        void onOrientationChanged(OrientationEvent event);
    }

    /**
     * A clockwise rotation of screen content, in quarter turns.
     */
    public enum OrientationEvent {
        ROTATION_0(0),
        ROTATION_90(90),
        ROTATION_180(180),
        ROTATION_270(270);

        private final int degrees;

        OrientationEvent(int degrees) {
            this.degrees = degrees;
        }

        /**
         * @return the clockwise rotation in degrees: 0, 90, 180 or 270
         */
        public int getDegrees() {
            return degrees;
        }

        static OrientationEvent of(int degrees) {
            switch (((degrees % 360) + 360) % 360) {
                case 90:
                    return ROTATION_90;
                case 180:
                    return ROTATION_180;
                case 270:
                    return ROTATION_270;
                default:
                    return ROTATION_0;
            }
        }
    }
}
