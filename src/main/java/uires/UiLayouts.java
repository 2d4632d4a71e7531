/*
 * Each constant copies a layout id from the shared ui.res resource class, and the class cannot be
 * instantiated.
 */
package uires;

/**
 * Layouts of the generic list items.
 */
public final class UiLayouts {
    public static final int defaultItem = ui.res.R.layout.imgly_list_item_default;
    public static final int focusItem = ui.res.R.layout.imgly_list_item_focus;
    public static final int folderItem = ui.res.R.layout.imgly_list_item_folder;

    private UiLayouts() {
    }
}
