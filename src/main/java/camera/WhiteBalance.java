package camera;

/**
 * White balance setting of the camera for different light conditions.
 */
public enum WhiteBalance {
    /**
     * Let the engine decide the white balance setting
     */
    AUTO("auto"),
    /**
     * Lights cast from incandescent lamps
     */
    INCANDESCENT("incandescent"),
    /**
     * Lights cast by fluorescent lamps
     */
    FLUORESCENT("fluorescent"),
    /**
     * Lights cast by warm fluorescent lamps
     */
    WARM_FLUORESCENT("warm-fluorescent"),
    /**
     * Lights cast from a clear sky
     */
    DAYLIGHT("daylight"),
    /**
     * Lights cast from cloudy light conditions
     */
    CLOUDY_DAYLIGHT("cloudy-daylight"),
    /**
     * Dusk/Dawn type light mode
     */
    TWILIGHT("twilight"),
    /**
     * Light cast in a shaded place
     */
    SHADE("shade");

    /**
     * String form matched by fromValue. Multi-word modes are lower case and hyphenated, e.g.
     * "cloudy-daylight" for CLOUDY_DAYLIGHT.
     */
    public final String value;

    WhiteBalance(String value) {
        this.value = value;
    }

    /**
     * Returns the constant whose string equals the argument. Returns null for any unknown string
     * and for null.
     */
    public static WhiteBalance fromValue(String value) {
        for (WhiteBalance c : WhiteBalance.values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        return null;
    }

    public static final String[] names = new String[]{
            CLOUDY_DAYLIGHT.value,
            DAYLIGHT.value,
            AUTO.value,
            INCANDESCENT.value,
            AUTO.value,
            AUTO.value,
            WARM_FLUORESCENT.value,
            FLUORESCENT.value,
            AUTO.value,
            SHADE.value,
            TWILIGHT.value,
            AUTO.value
    };
}
