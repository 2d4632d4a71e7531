package focus;

/**
 * Resources of the focus tool.
 */
public final class FocusDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_focus;

    private FocusDesign() {
    }
}
