package camera;

/**
 * Scene mode of the camera. The values are the scene mode strings of
 * android.hardware.Camera.Parameters.
 */
public enum CameraMode {
    HDR("hdr"),
    AUTO("auto");

    public final String value;

    CameraMode(String value) {
        this.value = value;
    }

    /**
     * Returns the constant whose string equals the argument, or null for any other string.
     */
    public static CameraMode fromValue(String value) {
        for (CameraMode c : CameraMode.values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        return null;
    }
}
