// Stand-in for the maker's filter asset pack: it holds a few plain entries.
package filterpack;

import app.ui.option.ImageFilterOption;
import asset.FilterAsset;
import datasource.ItemList;
import filter.FilterTitles;

/**
 * Filter pack: the "no filter" entry and two plain filters, one that starts at half intensity and
 * one at full intensity.
 */
public final class FilterPack {

    private static final FilterAsset SOFT = new FilterAsset("imgly_filter_pack_soft", 0.5f, 0.0f);
    private static final FilterAsset STRONG = new FilterAsset("imgly_filter_pack_strong", 1.0f, 0.0f);

    private FilterPack() {
    }

    /**
     * @return a new list of the pack's filter entries, "no filter" first
     */
    public static ItemList<ImageFilterOption> getFilterPack() {
        ItemList<ImageFilterOption> filters = new ItemList<>();
        filters.add(new ImageFilterOption(FilterAsset.DEFAULT.getId(), FilterTitles.none));
        filters.add(new ImageFilterOption(SOFT.getId(), "Soft"));
        filters.add(new ImageFilterOption(STRONG.getId(), "Strong"));
        return filters;
    }
}
