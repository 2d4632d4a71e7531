package textui;

/**
 * View ids in the text tool panel layouts.
 */
public final class TextIds {
    public static final int textInput = ui.res.R.id.textInput;
    public static final int optionList = ui.res.R.id.optionList;
    public static final int quickOptionList = ui.res.R.id.quickOptionList;

    private TextIds() {
    }
}
