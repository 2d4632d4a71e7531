/*
 * Drawable resource ids, one per focus mode. FocusTitles uses the same field names for the
 * matching titles, so a mode's icon and title pair up by name.
 */
package focusres;

/**
 * Icons of the focus mode items.
 */
public final class FocusIcons {
    public static final int noFocus = ui.res.R.drawable.imgly_icon_focus_off;
    public static final int radial = ui.res.R.drawable.imgly_icon_focus_radial;
    public static final int mirrored = ui.res.R.drawable.imgly_icon_focus_mirrored;
    public static final int linear = ui.res.R.drawable.imgly_icon_focus_linear;
    public static final int gaussian = ui.res.R.drawable.imgly_icon_focus_gaussian;

    private FocusIcons() {
    }
}
