package adjustment;

/**
 * Resources of the adjustment tool.
 */
public final class AdjustmentDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_adjustment;

    private AdjustmentDesign() {
    }
}
