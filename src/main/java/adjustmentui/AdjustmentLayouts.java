package adjustmentui;

/**
 * Layout of the adjustment tool panel.
 */
public final class AdjustmentLayouts {
    public static final int adjustmentPanel = ui.res.R.layout.imgly_panel_tool_adjustment;

    private AdjustmentLayouts() {
    }
}
