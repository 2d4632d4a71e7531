package camera;

/**
 * Antibanding setting of the camera, used against flicker from lights
 * running at different mains frequencies.
 */
public enum AntibandingMode {
    /**
     * Automatic antibanding
     */
    AUTO("auto"),
    /**
     * Specify 50HZ as the antibanding frequency
     */
    RATE_50HZ("50hz"),
    /**
     * Specify 60HZ as the antibanding frequency
     */
    RATE_60HZ("60hz"),
    /**
     * Antibanding is turned off
     */
    OFF("off");

    /**
     * String form matched by fromValue.
     */
    public final String value;

    AntibandingMode(String value) {
        this.value = value;
    }

    /**
     * Returns the constant whose string equals the argument. Returns null for any unknown string
     * and for null.
     */
    public static AntibandingMode fromValue(String value) {
        for (AntibandingMode c : AntibandingMode.values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        return null;
    }

    public static final String[] names = new String[]{
            RATE_60HZ.value, AUTO.value, RATE_50HZ.value, AUTO.value, OFF.value
    };
}
