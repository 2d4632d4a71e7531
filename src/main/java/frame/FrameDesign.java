package frame;

/**
 * Resources of the frame tool.
 */
public final class FrameDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_frame;

    private FrameDesign() {
    }
}
