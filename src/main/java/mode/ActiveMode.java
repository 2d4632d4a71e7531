package mode;

/**
 * The adjustment the sticker options panel's slider edits, with the slider's range for it.
 * {@link #NONE} means the slider is hidden.
 */
public enum ActiveMode {
    NONE(-1f, 1f),
    /**
     * Shown at half scale above 0 by the panel, so the slider's 1 stands for a contrast of 2.
     */
    CONTRAST(-1f, 1f),
    SATURATION(-1f, 1f),
    BRIGHTNESS(-1f, 1f),
    OPACITY(0f, 1f);

    public final float minValue;
    public final float maxValue;

    ActiveMode(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
