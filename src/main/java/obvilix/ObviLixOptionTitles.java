/*
 * Constant string resource ids for the titles of the text design options. The class only holds ids
 * and cannot be instantiated.
 */
package obvilix;

/**
 * Titles of the text design tool's quick options.
 */
public final class ObviLixOptionTitles {
    /**
     * Each constant is a string resource id, not the text itself.
     */
    public static final int editText = ui.res.R.string.imgly_text_design_option_edit;
    public static final int invert = ui.res.R.string.imgly_text_design_option_invert;
    public static final int undo = ui.res.R.string.imgly_text_design_option_undo;
    public static final int redo = ui.res.R.string.imgly_text_design_option_redo;
    public static final int delete = ui.res.R.string.imgly_text_design_option_delete;

    private ObviLixOptionTitles() {
    }
}
