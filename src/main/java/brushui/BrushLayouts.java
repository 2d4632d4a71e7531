package brushui;

/**
 * Layouts of the brush tool panels.
 */
public final class BrushLayouts {
    public static final int brushPanel = ui.res.R.layout.imgly_panel_tool_brush;
    public static final int brushColorPanel = ui.res.R.layout.imgly_panel_tool_color;

    private BrushLayouts() {
    }
}
