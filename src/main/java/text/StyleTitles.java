/*
 * Holds string resource ids for the four text style titles; of these only normal also has an
 * image, in StyleImages.
 */
package text;

/**
 * Titles of the text style options.
 */
public final class StyleTitles {
    public static final int normal = ui.res.R.string.imgly_style_normal;
    public static final int bold = ui.res.R.string.imgly_style_bold;
    public static final int italic = ui.res.R.string.imgly_style_italic;
    public static final int bold_italic = ui.res.R.string.imgly_style_bold_italic;

    private StyleTitles() {
    }
}
