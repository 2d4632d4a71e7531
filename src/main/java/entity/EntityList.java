package entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * A list that shows the entries of a source list which pass a {@link Filter}. The list holds the
 * passing entries in source order; an adapter following it sees the change as a whole each time
 * the items or the filter are set or the filter is applied again.
 *
 * @param <T> the entry type
 */
public class EntityList<T> extends DataSourceArrayList<T> {

    /**
     * Decides which entries of the source the list shows.
     */
    public interface Filter<T> {
        boolean accept(T item);
    }

    private final List<T> source = new ArrayList<>();
    private Filter<? super T> filter;

    public EntityList() {
        super(false);
    }

    /**
     * Takes a copy of the entries as the new source and shows those that pass the filter.
     */
    public void setItems(Collection<? extends T> items) {
        source.clear();
        source.addAll(items);
        applyFilter();
    }

    /**
     * Sets the filter, null to show every entry, and applies it.
     */
    public void setFilter(Filter<? super T> filter) {
        this.filter = filter;
        applyFilter();
    }

    /**
     * Filters the source again, for a filter whose outcome depends on a state that changed.
     */
    public void applyFilter() {
        List<T> visible = new ArrayList<>(source.size());
        for (T item : source) {
            if (filter == null || filter.accept(item)) {
                visible.add(item);
            }
        }
        setAll(visible);
    }
}
