package focusui;

/**
 * Layout of the focus tool panel.
 */
public final class FocusLayouts {
    public static final int focusPanel = ui.res.R.layout.imgly_panel_tool_focus;

    private FocusLayouts() {
    }
}
