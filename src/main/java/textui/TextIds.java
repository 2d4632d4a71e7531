package textui;

/**
 * View ids in the text tool panel layouts.
 */
public final class TextIds {
    public static final int textInput = ui.res.R.id.textInput;

    private TextIds() {
    }
}
