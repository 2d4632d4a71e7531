package focusui;

/**
 * View ids in the focus tool panel layout.
 */
public final class FocusIds {
    public static final int seekBar = ui.res.R.id.seekBar;
    public static final int optionList = ui.res.R.id.optionList;

    private FocusIds() {
    }
}
