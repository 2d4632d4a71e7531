package session;

/**
 * Something that runs beside the camera while the camera screen is started, such as a location
 * provider that tags the photos.
 */
public interface CameraSession {
    void start();

    void stop();
}
