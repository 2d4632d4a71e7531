package app.timeline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.WeakHashMap;
import java.util.function.UnaryOperator;

import kotlin.jvm.functions.Function1;

import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.ObservableList;

import kotlin.ranges.RangesKt;

/**
 * A read-only list wrapper that allows elements of one type to be exposed as elements of another
 * type through a transformation function.
 * <p>
 * This class implements {@link List}, {@link ObservableList}, and {@link kotlin.jvm.internal.markers.KMappedMarker} interfaces, providing
 * read-only access to the underlying list. It supports dynamic creation of wrapper elements using a
 * lambda function, extra elements that can be appended to the list via a factory function, and
 * caching for efficient retrieval.
 *
 * @param <RawType>     The type of raw elements stored in the original list.
 * @param <WrapperType> The type representing the wrapper version of the elements.
 */
public class ReadOnlyWrapperList<RawType, WrapperType> implements List<WrapperType>, ObservableList, kotlin.jvm.internal.markers.KMappedMarker {
    /**
     * Held by reference, not copied: later changes to the raw list show up in size and get.
     */
    public final List<RawType> rawList;
    public final List<WrapperType> extraItems;
    /**
     * Keys are raw elements, so wrappers stay cached only while their raw element is still
     * strongly referenced elsewhere.
     */
    public final WeakHashMap<RawType, WrapperType> wrapperCache;
    /**
     * Counted in size even when no factory was given and extraItems stays empty.
     */
    public final int extraCount;
    public final Function1<RawType, WrapperType> wrapFunction; // Lambda to wrap RawType into WrapperType

    /**
     * Constructs a new {@code ReadOnlyWrapperList} instance.
     *
     * @param list         The original raw list to wrap.
     * @param createFunction A factory function for creating extra elements (e.g., special items at the end).
     * @param extraItems   The number of extra items to append at the end of the list.
     * @param wrapFunction A lambda function to convert {@link RawType} elements to {@link WrapperType}.
     */
    public ReadOnlyWrapperList(final List<? extends RawType> list, final Function1<? super Integer, ? extends WrapperType> createFunction, final int extraItems, final Function1<? super RawType, ? extends WrapperType> wrapFunction) {
        this.rawList = (List<RawType>) list;
        this.extraCount = extraItems;
        this.wrapFunction = (Function1<RawType, WrapperType>) wrapFunction;
        this.wrapperCache = new WeakHashMap<>();

        // Extras are built once, here; the factory receives positions 0 to extraItems-1, e.g. 0
        // and 1 for two.
        final List<WrapperType> extraList = createFunction == null ? null : new ArrayList<>(extraItems);
        if (extraList != null) {
            for (int i = 0; i < extraItems; i++) {
                extraList.add(createFunction.invoke(i));
            }
        }

        this.extraItems = extraList == null ? new ArrayList<>() : extraList;
    }

    public int totalSize() {
        // Example: 3 raw elements and 2 extras give size 5.
        return rawList.size() + extraCount;
    }

    public final Function1<RawType, WrapperType> getWrapFunction() {
        return wrapFunction;
    }

    // Read-only list operations

    @Override
    public WrapperType get(int index) {
        // Indices 0 to raw size-1 map to wrapped raw elements; larger ones go to extras, e.g. raw
        // size 3, index 4 reads extras[1]. A negative index also lands in extras and throws.
        final int rawSize = rawList.size() - 1;
        return index >= 0 && index <= rawSize ? wrapElement(index, rawList.get(index)) : extraItems.get(index - rawList.size());
    }

    /**
     * Wraps a {@link RawType} element into a {@link WrapperType} element.
     *
     * @param index   The index of the element in the list.
     * @param element The raw element to wrap.
     * @return The wrapped element.
     */
    public final WrapperType wrapElement(int index, RawType element) {
        // Cached by element equality, not position, so equal raw elements at different indices
        // share one wrapper.
        WrapperType wrapped = wrapperCache.get(element);
        // A null result never counts as a hit, so the wrap function reruns for it on each access.
        if (wrapped == null) {
            wrapped = getWrapFunction().invoke(element);
            wrapperCache.put(element, wrapped);
        }
        return wrapped;
    }

    @Override
    public int indexOf(final Object element) {
        // Calls get on each position, so a search may create and cache wrappers for raw elements.
        final Iterator iterator = RangesKt.until(0, size()).iterator();
        while (iterator.hasNext()) {
            final int index = ((Number) iterator.next()).intValue();
            if (kotlin.jvm.internal.Intrinsics.areEqual(get(index), element)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() { return size() < 1; }

    @Override
    public ListIterator<WrapperType> iterator() { return listIterator(); }

    @Override
    public int lastIndexOf(final Object element) {
        final Iterator iterator = RangesKt.downTo(size() - 1, 0).iterator();
        while (iterator.hasNext()) {
            final int index = ((Number) iterator.next()).intValue();
            if (kotlin.jvm.internal.Intrinsics.areEqual(get(index), element)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public ListIterator<WrapperType> listIterator() { return listIterator(0); }

    @Override
    public List<WrapperType> subList(int fromIndex, int toIndex) {
        // Returns an independent ArrayList copy, not a view; fromIndex above toIndex gives a
        // negative capacity, which throws.
        final int size = toIndex - fromIndex;
        final ArrayList<WrapperType> list = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            list.add(get(i + fromIndex));
        }
        return list;
    }

    @Override
    public Object[] toArray() { return kotlin.jvm.internal.CollectionToArray.toArray(this);  }

    @Override
    public <T> T[] toArray(final T[] array) {
        return (T[]) kotlin.jvm.internal.CollectionToArray.toArray(this, array);
    }

    @Override
    public void addCallback(final DataSourceArrayList.Callback callback) {
        final List<RawType> listRaw = rawList;
        // Forwarded only when the raw list implements ObservableList; otherwise the callback is dropped.
        if (listRaw instanceof ObservableList) {
            ((ObservableList) listRaw).addCallback(callback);
        }
    }

    @Override
    public void removeCallback(final DataSourceArrayList.Callback callback) {
        final List<RawType> listRaw = rawList;
        if (listRaw instanceof ObservableList) {
            ((ObservableList) listRaw).removeCallback(callback);
        }
    }

    /**
     * Read-only iterator to iterate over the list.
     */
    private class ReadOnlyIterator implements ListIterator<WrapperType>, kotlin.jvm.internal.markers.KMappedMarker {
        private int index = 0;

        @Override
        public boolean hasNext() {
            // Reads size on each call, so raw list changes during iteration are seen.
            return index < size();
        }

        @Override
        public boolean hasPrevious() {
            return index > 0;
        }

        @Override
        public WrapperType next() {
            // Past the end, get reaches extras with an index beyond their range and throws.
            return get(index++);
        }

        @Override
        public int nextIndex() {
            return index;
        }

        @Override
        public WrapperType previous() {
            return get(--index);
        }

        @Override
        public int previousIndex() {
            return index - 1;
        }

        @Override
        public void add(WrapperType wrapperType) {
            // Every mutator, on the list and on its iterator, throws
            // UnsupportedOperationException.
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public void set(WrapperType element) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    @Override
    public void add(final int index, final WrapperType element) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public boolean add(final WrapperType element) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public boolean contains(final Object element) { return indexOf(element) != -1; }

    @Override
    public boolean containsAll(final Collection<? extends Object> elements) {
        // Stops at the first missing element; an empty collection yields true.
        boolean ret = true;
        for (Object e : elements) {
            if (! contains(e)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    @Override
    public boolean addAll(final Collection<? extends WrapperType> collection) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public boolean addAll(final int index, final Collection<? extends WrapperType> collection) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public ListIterator<WrapperType> listIterator(final int index) { final ReadOnlyIterator iterator = new ReadOnlyIterator(); iterator.index = index; return iterator; }

    @Override
    public WrapperType remove(final int index) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public boolean remove(final Object element) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public boolean removeAll(final Collection<? extends Object> collection) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public void replaceAll(final UnaryOperator<WrapperType> operator) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public boolean retainAll(final Collection<? extends Object> collection) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public WrapperType set(final int index, final WrapperType element) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public final int size() { return totalSize(); }

    @Override
    public void sort(final Comparator<? super WrapperType> comparator) { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

    @Override
    public void clear() { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

}
