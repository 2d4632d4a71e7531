package overlayui;

/**
 * Layout of the overlay tool panel.
 */
public final class OverlayLayouts {
    public static final int overlayPanel = ui.res.R.layout.imgly_panel_tool_overlay;

    private OverlayLayouts() {
    }
}
