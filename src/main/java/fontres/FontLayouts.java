package fontres;

/**
 * Layouts of the font list items.
 */
public final class FontLayouts {
    public static final int fontItem = ui.res.R.layout.imgly_list_item_font;
    public static final int fontPreviewItem = ui.res.R.layout.imgly_list_item_font_preview;

    private FontLayouts() {
    }
}
