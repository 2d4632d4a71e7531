package text;

/**
 * Resources of the text tool.
 */
public final class TextDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_text;

    private TextDesign() {
    }
}
