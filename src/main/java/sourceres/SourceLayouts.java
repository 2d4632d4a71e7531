package sourceres;

/**
 * Layouts of the source list items.
 */
public final class SourceLayouts {
    public static final int sourceItem = ui.res.R.layout.imgly_list_item_source;

    private SourceLayouts() {
    }
}
