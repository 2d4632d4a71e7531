package textdesignres;

/**
 * View ids in the text design tool panel layouts.
 */
public final class ObviLixIds {
    public static final int QUICK_OPTIONS = ui.res.R.id.quickOptionList;
    public static final int TEXT_INPUT = ui.res.R.id.textInput;
    public static final int LIST = ui.res.R.id.list;

    private ObviLixIds() {
    }
}
