package filterui;

/**
 * Layout of the filter tool panel.
 */
public final class FilterLayouts {
    public static final int filterPanel = ui.res.R.layout.imgly_panel_tool_filter;

    private FilterLayouts() {
    }
}
