/*
 * Gathers the layout resource ids of the text tool's panels as constants.
 */
package textui;

/**
 * Layouts of the text tool panels.
 */
public final class TextLayouts {
    public static final int textPanel = ui.res.R.layout.imgly_panel_tool_text;
    public static final int textOptionsPanel = ui.res.R.layout.imgly_panel_tool_text_options;
    public static final int textFontPanel = ui.res.R.layout.imgly_panel_tool_text_font;
    /**
     * The colour panel uses the tool-wide colour layout, not one named for text.
     */
    public static final int textColorPanel = ui.res.R.layout.imgly_panel_tool_color;

    private TextLayouts() {
    }
}
