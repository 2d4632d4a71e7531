package filter;

/**
 * Titles of the filter list entries.
 */
public final class FilterTitles {
    public static final int none = ui.res.R.string.imgly_filter_none;

    private FilterTitles() {
    }
}
