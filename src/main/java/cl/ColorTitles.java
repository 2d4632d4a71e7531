/*
 * Collects the string resource ids that title each entry of the text tool's colour lists, one
 * constant per entry. The picker and transparent entries come first, then the named colours. Being
 * string resources, the titles can be translated per locale without touching this class.
 */
package cl;

/**
 * Titles of the entries of the text tool's text and background colour lists.
 */
public final class ColorTitles {
    public static final int colorPicker = ui.res.R.string.imgly_text_color_picker;
    public static final int transparent = ui.res.R.string.imgly_text_color_transparent;
    /**
     * White, grey and black title the neutral swatches; the constants after them run through the
     * hues from light blue round to aqua.
     */
    public static final int white = ui.res.R.string.imgly_text_color_white;
    public static final int gray = ui.res.R.string.imgly_text_color_gray;
    public static final int black = ui.res.R.string.imgly_text_color_black;
    public static final int lightBlue = ui.res.R.string.imgly_text_color_light_blue;
    public static final int blue = ui.res.R.string.imgly_text_color_blue;
    public static final int purple = ui.res.R.string.imgly_text_color_purple;
    public static final int orchid = ui.res.R.string.imgly_text_color_orchid;
    public static final int pink = ui.res.R.string.imgly_text_color_pink;
    public static final int red = ui.res.R.string.imgly_text_color_red;
    public static final int orange = ui.res.R.string.imgly_text_color_orange;
    public static final int gold = ui.res.R.string.imgly_text_color_gold;
    public static final int yellow = ui.res.R.string.imgly_text_color_yellow;
    public static final int lime = ui.res.R.string.imgly_text_color_lime;
    public static final int green = ui.res.R.string.imgly_text_color_green;
    public static final int aqua = ui.res.R.string.imgly_text_color_aqua;

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private ColorTitles() {
    }
}
