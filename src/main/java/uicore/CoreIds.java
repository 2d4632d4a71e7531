package uicore;

/**
 * View ids shared by several tool panel layouts.
 */
public final class CoreIds {
    public static final int optionList = ui.res.R.id.optionList;

    private CoreIds() {
    }
}
