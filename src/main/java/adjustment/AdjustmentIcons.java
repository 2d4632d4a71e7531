/*
 * Holds the drawable resource ids of the adjustment tool's option icons as static constants read
 * from the ui.res R class; the class only groups them and cannot be instantiated.
 */
package adjustment;

/**
 * Icons of the adjustment tool's options.
 */
public final class AdjustmentIcons {
    /**
     * The option names match the title fields in OptionIds, for example brightnessIcon and
     * brightnessId; OptionIds also has reset, undo and redo titles with no icon here.
     */
    public static final int blacksIcon = ui.res.R.drawable.imgly_icon_adjust_blacks;
    public static final int brightnessIcon = ui.res.R.drawable.imgly_icon_adjust_brightness;
    public static final int clarityIcon = ui.res.R.drawable.imgly_icon_adjust_clarity;
    public static final int contrastIcon = ui.res.R.drawable.imgly_icon_adjust_contrast;
    public static final int exposureIcon = ui.res.R.drawable.imgly_icon_adjust_exposure;
    public static final int gammaIcon = ui.res.R.drawable.imgly_icon_adjust_gamma;
    public static final int highlightsIcon = ui.res.R.drawable.imgly_icon_adjust_highlights;
    public static final int saturationIcon = ui.res.R.drawable.imgly_icon_adjust_saturation;
    public static final int shadowsIcon = ui.res.R.drawable.imgly_icon_adjust_shadows;
    public static final int sharpnessIcon = ui.res.R.drawable.imgly_icon_adjust_sharpness;
    public static final int temperatureIcon = ui.res.R.drawable.imgly_icon_adjust_temperature;
    public static final int whitesIcon = ui.res.R.drawable.imgly_icon_adjust_whites;

    /**
     * Private so the class stays a holder of constants only.
     */
    private AdjustmentIcons() {
    }
}
