package composition;

/**
 * Resources of the video composition tool.
 */
public final class CompositionDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_composition;

    private CompositionDesign() {
    }
}
