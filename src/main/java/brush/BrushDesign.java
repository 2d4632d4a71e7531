package brush;

/**
 * Resources of the brush tool.
 */
public final class BrushDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_brush;

    private BrushDesign() {
    }
}
