package filter;

/**
 * Layouts of the filter list items.
 */
public final class FilterLayouts {
    public static final int filter_item = ui.res.R.layout.imgly_list_item_filter;
    public static final int filter_folder_subitem = ui.res.R.layout.imgly_list_item_filter_folder_subitem;

    private FilterLayouts() {
    }
}
