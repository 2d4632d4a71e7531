package uires;

/**
 * View ids inside the generic list item layouts.
 */
public final class ItemIds {
    public static final int image = ui.res.R.id.image;
    public static final int label = ui.res.R.id.label;

    private ItemIds() {
    }
}
