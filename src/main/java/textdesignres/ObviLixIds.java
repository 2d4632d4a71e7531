package textdesignres;

/**
 * View ids in the text design tool panel layouts.
 */
public final class ObviLixIds {
    public static final int QUICK_OPTIONS = ui.res.R.id.quickOptionList;
    public static final int TEXT_INPUT = ui.res.R.id.textInput;

    private ObviLixIds() {
    }
}
