package filterui;

/**
 * View ids in the filter tool panel layout.
 */
public final class FilterIds {
    public static final int seekBar = ui.res.R.id.seekBar;
    public static final int optionList = ui.res.R.id.optionList;

    private FilterIds() {
    }
}
