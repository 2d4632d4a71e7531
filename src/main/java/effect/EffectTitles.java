package effect;

/**
 * Titles of the effect options by their field names; the text options use them by mode (see
 * EffectOption.getTitleRes), so each points at the text option of that mode.
 */
public final class EffectTitles {
    public static final int folder = ui.res.R.string.imgly_text_option_add;
    public static final int filter = ui.res.R.string.imgly_effect_filter;
    public static final int text = ui.res.R.string.imgly_text_option_font;
    public static final int frame = ui.res.R.string.imgly_text_option_color;
    public static final int transform = ui.res.R.string.imgly_text_option_background;
    public static final int adjustment = ui.res.R.string.imgly_text_option_alignment;
    public static final int slide_full = ui.res.R.string.imgly_effect_slide_full;
    public static final int slide_bottom = ui.res.R.string.imgly_effect_slide_bottom;
    public static final int overlay = ui.res.R.string.imgly_effect_overlay;
    public static final int sticker = ui.res.R.string.imgly_text_option_delete;
    public static final int text_white = ui.res.R.string.imgly_effect_text_white;
    public static final int draw_color = ui.res.R.string.imgly_text_option_duration;

    private EffectTitles() {
    }
}
