package colorui;

/**
 * View ids in the colour panel layout.
 */
public final class ColorPanelIds {
    public static final int optionList = ui.res.R.id.optionList;

    private ColorPanelIds() {
    }
}
