package filter;

/**
 * Resources of the filter tool.
 */
public final class FilterDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_filter;

    private FilterDesign() {
    }
}
