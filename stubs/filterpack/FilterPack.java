// Stand-in for the maker's filter asset pack: it holds a few plain entries.
package filterpack;

import app.ui.option.ImageFilterOption;
import asset.FilterAsset;
import datasource.ItemList;
import filter.FilterTitles;

/**
 * Filter pack: the "no filter" entry and two colour filters, a warm one that starts at half
 * intensity and a high-contrast black and white one at full intensity.
 */
public final class FilterPack {

    private static final FilterAsset SOFT = new FilterAsset("imgly_filter_pack_soft", 0.5f, 0.0f, new float[]{
            1.1f, 0f, 0f, 0f, 10f,
            0f, 1f, 0f, 0f, 5f,
            0f, 0f, 0.85f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f});
    private static final FilterAsset STRONG = new FilterAsset("imgly_filter_pack_strong", 1.0f, 0.0f, new float[]{
            0.42f, 0.82f, 0.16f, 0f, -51f,
            0.42f, 0.82f, 0.16f, 0f, -51f,
            0.42f, 0.82f, 0.16f, 0f, -51f,
            0f, 0f, 0f, 1f, 0f});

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

    /**
     * @return the pack's filters, for the asset config where the filter tool looks them up
     */
    public static FilterAsset[] getFilterAssets() {
        return new FilterAsset[]{SOFT, STRONG};
    }
}
