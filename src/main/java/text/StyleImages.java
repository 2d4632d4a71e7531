package text;

/**
 * Images of the text style options.
 */
public final class StyleImages {
    public static final int normal = ui.res.R.drawable.imgly_icon_style_normal;

    private StyleImages() {
    }
}
