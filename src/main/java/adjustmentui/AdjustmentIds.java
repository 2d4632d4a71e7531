package adjustmentui;

/**
 * View ids in the adjustment tool panel layout.
 */
public final class AdjustmentIds {
    public static final int seekBar = ui.res.R.id.seekBar;
    public static final int optionList = ui.res.R.id.optionList;
    public static final int quickOptionList = ui.res.R.id.quickOptionList;

    private AdjustmentIds() {
    }
}
