package camera;

public enum FlashMode {
    /**
     * Flash is turned ON for every capture
     */
    ON("on"),
    /**
     * Flash is turned OFF for every capture
     */
    OFF("off"),
    /**
     * Flash is turned ON automatically when needed
     */
    AUTO("auto"),
    /**
     * Flash stays on continuously
     */
    TORCH("torch"),
    /**
     * Flash with red-eye reduction
     */
    RED_EYE("red-eye");

    /**
     * String form matched by fromValue. RED_EYE uses a hyphen, not the constant name.
     */
    public final String value;

    FlashMode(String value) {
        this.value = value;
    }

    /**
     * Returns the constant whose string equals the argument. Returns null for any unknown string
     * and for null.
     */
    public static FlashMode fromValue(String value) {
        for (FlashMode c : FlashMode.values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        return null;
    }

    public static final String[] names = new String[]{
            TORCH.value,
            OFF.value,
            RED_EYE.value,
            AUTO.value,
            ON.value,
            OFF.value
    };
}
