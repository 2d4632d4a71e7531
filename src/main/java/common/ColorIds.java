package common;

/**
 * Colours the editor uses when its theme names none.
 */
public final class ColorIds {
    public static final int backgroundColor = ui.res.R.color.imgly_background_color;

    private ColorIds() {
    }
}
