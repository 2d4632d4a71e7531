package frameui;

/**
 * Layouts of the frame tool panels.
 */
public final class FrameLayouts {
    public static final int frameOptionPanel = ui.res.R.layout.imgly_panel_tool_frame;
    public static final int frameReplacementPanel = ui.res.R.layout.imgly_panel_tool_frame_replacement;

    private FrameLayouts() {
    }
}
