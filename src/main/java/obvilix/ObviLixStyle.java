package obvilix;

/**
 * Resources of the text design tool.
 */
public final class ObviLixStyle {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_text_design;

    private ObviLixStyle() {
    }
}
