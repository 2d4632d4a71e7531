/*
 * Holds the string resource ids of the adjustment tool's option titles as static constants read
 * from the ui.res R class. Although the field names end in Id, each field is a string resource,
 * not a view id.
 */
package adjustment;

/**
 * Titles of the adjustment tool's options.
 */
public final class OptionIds {
    /**
     * The reset, undo and redo titles come first; the twelve fields after them name the same
     * adjustments as the twelve icons in AdjustmentIcons.
     */
    public static final int resetId = ui.res.R.string.imgly_adjustment_option_reset;
    public static final int undoId = ui.res.R.string.imgly_adjustment_option_undo;
    public static final int redoId = ui.res.R.string.imgly_adjustment_option_redo;
    public static final int blacksId = ui.res.R.string.imgly_adjustment_option_blacks;
    public static final int brightnessId = ui.res.R.string.imgly_adjustment_option_brightness;
    public static final int clarityId = ui.res.R.string.imgly_adjustment_option_clarity;
    public static final int contrastId = ui.res.R.string.imgly_adjustment_option_contrast;
    public static final int exposureId = ui.res.R.string.imgly_adjustment_option_exposure;
    public static final int gammaId = ui.res.R.string.imgly_adjustment_option_gamma;
    public static final int highlightsId = ui.res.R.string.imgly_adjustment_option_highlights;
    public static final int saturationId = ui.res.R.string.imgly_adjustment_option_saturation;
    public static final int shadowsId = ui.res.R.string.imgly_adjustment_option_shadows;
    public static final int sharpnessId = ui.res.R.string.imgly_adjustment_option_sharpness;
    public static final int temperatureId = ui.res.R.string.imgly_adjustment_option_temperature;
    public static final int whitesId = ui.res.R.string.imgly_adjustment_option_whites;

    /**
     * Private so the class stays a holder of constants and is never instantiated.
     */
    private OptionIds() {
    }
}
