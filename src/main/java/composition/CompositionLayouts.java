package composition;

/**
 * Layout of the composition tool panel.
 */
public final class CompositionLayouts {
    public static final int compositionPanel = ui.res.R.layout.imgly_panel_tool_composition;

    private CompositionLayouts() {
    }
}
