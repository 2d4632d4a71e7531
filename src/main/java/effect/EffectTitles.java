package effect;

/**
 * Titles of the effect options.
 */
public final class EffectTitles {
    public static final int folder = ui.res.R.string.imgly_effect_folder;
    public static final int filter = ui.res.R.string.imgly_effect_filter;
    public static final int text = ui.res.R.string.imgly_effect_text;
    public static final int frame = ui.res.R.string.imgly_effect_frame;
    public static final int transform = ui.res.R.string.imgly_effect_transform;
    public static final int adjustment = ui.res.R.string.imgly_effect_adjustment;
    public static final int slide_full = ui.res.R.string.imgly_effect_slide_full;
    public static final int slide_bottom = ui.res.R.string.imgly_effect_slide_bottom;
    public static final int overlay = ui.res.R.string.imgly_effect_overlay;
    public static final int sticker = ui.res.R.string.imgly_effect_sticker;
    public static final int text_white = ui.res.R.string.imgly_effect_text_white;
    public static final int draw_color = ui.res.R.string.imgly_effect_draw_color;

    private EffectTitles() {
    }
}
