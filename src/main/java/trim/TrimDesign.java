package trim;

/**
 * Resources of the trim tool.
 */
public final class TrimDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_trim;

    private TrimDesign() {
    }
}
