/*
 * String resource ids, one per focus mode. The field names match those of FocusIcons, so each
 * mode's title pairs with its icon.
 */
package focusres;

/**
 * Titles of the focus mode items.
 */
public final class FocusTitles {
    public static final int noFocus = ui.res.R.string.imgly_focus_none;
    public static final int radial = ui.res.R.string.imgly_focus_radial;
    public static final int mirrored = ui.res.R.string.imgly_focus_mirrored;
    public static final int linear = ui.res.R.string.imgly_focus_linear;
    public static final int gaussian = ui.res.R.string.imgly_focus_gaussian;

    private FocusTitles() {
    }
}
