/*
 * Names the item layouts for colour, colour adjustment, effect and toggle entries, so option lists
 * inflate their rows by these ids.
 */
package common;

/**
 * Layouts of the shared option list items.
 */
public final class ItemLayouts {
    public static final int color_item = ui.res.R.layout.imgly_list_item_color;
    public static final int color_adjust_item = ui.res.R.layout.imgly_list_item_color_adjust;
    public static final int effect_item = ui.res.R.layout.imgly_list_item_effect;
    public static final int toggle_item = ui.res.R.layout.imgly_list_item_toggle;

    private ItemLayouts() {
    }
}
