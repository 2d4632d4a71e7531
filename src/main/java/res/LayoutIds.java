package res;

/**
 * Titles of the main menu quick options.
 */
public final class LayoutIds {
    public static final int OPTION_LAYOUT = ui.res.R.string.imgly_quick_option_remove_background;
    public static final int TOGGLE_LAYOUT = ui.res.R.string.imgly_quick_option_toggle;

    private LayoutIds() {
    }
}
