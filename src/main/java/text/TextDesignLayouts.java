package text;

/**
 * Layouts of the text design list items.
 */
public final class TextDesignLayouts {
    public static final int text_design_item = ui.res.R.layout.imgly_list_item_text_design;

    private TextDesignLayouts() {
    }
}
