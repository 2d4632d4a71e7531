package colorui;

/**
 * Layout of the colour panels: a single list of colour swatches.
 */
public final class ColorPanelLayouts {
    public static final int colorPanel = ui.res.R.layout.imgly_panel_tool_color;

    private ColorPanelLayouts() {
    }
}
