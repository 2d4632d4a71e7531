package common;

/**
 * Theme attributes the editor reads.
 */
public final class AttrIds {
    public static final int backgroundColor = ui.res.R.attr.imgly_background_color;

    private AttrIds() {
    }
}
