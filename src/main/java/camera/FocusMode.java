package camera;

public enum FocusMode {

    /**
     * Lets the engine automatically focus on whatever it sees
     */
    AUTO("auto"),
    /**
     * Fix focus to infinity range, lens movements are locked.
     */
    INFINITY("infinity"),
    /**
     * Fix focus to Macro range, lens movements are locked.
     */
    MACRO("macro"),
    /**
     * Fixed focus, lens movements are locked.
     */
    FIXED("fixed"),
    /**
     * EDOF(Extended depth of focus) mode
     */
    EDOF("edof"),
    /**
     * Continuous focus intended for recording videos
     */
    CONTINUOUS_VIDEO("continuous-video"),
    /**
     * Continuous focus intended for taking pictures
     */
    CONTINUOUS_PICTURE("continuous-picture");

    /**
     * String form matched by fromValue. The two continuous modes are hyphenated, so name() and
     * value differ.
     */
    public final String value;

    FocusMode(String value) {
        this.value = value;
    }

    /**
     * Returns the constant whose string equals the argument. Returns null for any unknown string
     * and for null.
     */
    public static FocusMode fromValue(String value) {
        for (FocusMode c : FocusMode.values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        return null;
    }

    public static final String[] names = new String[]{
            FocusMode.CONTINUOUS_PICTURE.value,
            FocusMode.CONTINUOUS_VIDEO.value,
            FocusMode.AUTO.value,
            FocusMode.INFINITY.value,
            FocusMode.FIXED.value
    };
}
