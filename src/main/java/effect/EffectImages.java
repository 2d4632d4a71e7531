/*
 * Drawable ids for the three text alignment icons and the text option icon, taken from ui.res.R.
 */
package effect;

/**
 * Images of the effect and alignment options.
 */
public final class EffectImages {
    public static final int align_left = ui.res.R.drawable.imgly_icon_align_left;
    public static final int align_center = ui.res.R.drawable.imgly_icon_align_center;
    public static final int align_right = ui.res.R.drawable.imgly_icon_align_right;
    public static final int text = ui.res.R.drawable.imgly_icon_option_text;

    private EffectImages() {
    }
}
