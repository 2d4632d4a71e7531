package transform;

/**
 * Resources of the transform tool.
 */
public final class TransformDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_transform;

    private TransformDesign() {
    }
}
