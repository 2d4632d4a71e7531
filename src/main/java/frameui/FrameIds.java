package frameui;

/**
 * View ids in the frame tool panel layouts.
 */
public final class FrameIds {
    public static final int seekBar = ui.res.R.id.seekBar;
    public static final int optionList = ui.res.R.id.optionList;
    public static final int quickOptionList = ui.res.R.id.quickOptionList;

    private FrameIds() {
    }
}
