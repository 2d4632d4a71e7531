package textdesignui;

/**
 * Layouts of the text design tool panels.
 */
public final class ObviLixLayouts {
    public static final int obviLixPanel = ui.res.R.layout.imgly_panel_tool_text_design;
    public static final int obviLixOptionsPanel = ui.res.R.layout.imgly_panel_tool_text_design_options;

    private ObviLixLayouts() {
    }
}
