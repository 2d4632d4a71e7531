package ly.img.android.pesdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An {@link ArrayList} that reports every insert, change and removal to its registered
 * {@link Callback}s, so list views and dependent lists can follow it.
 * <p>
 * Callbacks run synchronously on the thread that changed the list, with {@code this} as the data
 * argument. Ranges are half open: {@code start} is the first affected index and {@code end} the
 * index after the last one. Removals are announced twice, before ({@code itemWillBeRemoved}) and
 * after ({@code itemRemoved}) the element leaves the list.
 * <p>
 * Unless built without {@code linkElements}, the list also keeps the neighbours of its elements
 * up to date: every element that implements {@link ChangeListener} knows the element before and
 * after it, and a removed element is unlinked. Linking is the default, so a list rebuilt through
 * the no-argument constructor, as settings restored from a parcel are, links again.
 * <p>
 * Parcelled like {@link Parcel#writeList(List)}, so a list written with writeList can be read back
 * with {@link #createFromParcel(Parcel, ClassLoader)}. Neither the callbacks nor the link flag are
 * parcelled; a list read from a parcel links.
 *
 * @param <T> the element type
 */
public class DataSourceArrayList<T> extends ArrayList<T> implements ObservableList, Parcelable {

    public static final Parcelable.ClassLoaderCreator<DataSourceArrayList> CREATOR = new Parcelable.ClassLoaderCreator<DataSourceArrayList>() {
        @Override
        public DataSourceArrayList createFromParcel(Parcel source, ClassLoader loader) {
            return DataSourceArrayList.createFromParcel(source, loader);
        }

        @Override
        public DataSourceArrayList createFromParcel(Parcel source) {
            return DataSourceArrayList.createFromParcel(source, DataSourceArrayList.class.getClassLoader());
        }

        @Override
        public DataSourceArrayList[] newArray(int size) {
            return new DataSourceArrayList[size];
        }
    };

    private final boolean linkElements;

    private transient CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    public DataSourceArrayList() {
        this(true);
    }

    /**
     * @param linkElements true to keep the previous/next links of {@link ChangeListener} elements
     */
    public DataSourceArrayList(boolean linkElements) {
        super();
        this.linkElements = linkElements;
    }

    /**
     * Default-argument form: bit 0 of {@code defaultsMask} replaces {@code linkElements} with
     * true.
     */
    public DataSourceArrayList(boolean linkElements, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 || linkElements);
    }

    /**
     * Reads a list written with {@link Parcel#writeList(List)} or {@link #writeToParcel}.
     */
    public static <T> DataSourceArrayList<T> createFromParcel(Parcel parcel, ClassLoader loader) {
        DataSourceArrayList<T> list = new DataSourceArrayList<>();
        parcel.readList(list, loader);
        return list;
    }

    @Override
    public void addCallback(Callback callback) {
        callbacks.addIfAbsent(callback);
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Replaces the whole content with {@code items} and reports one data set change. Passing the
     * list itself keeps its content.
     */
    public void setAll(Collection<? extends T> items) {
        List<T> newItems = new ArrayList<>(items);
        List<T> oldItems = new ArrayList<>(this);
        super.clear();
        super.addAll(newItems);
        unlinkRemoved(oldItems);
        relink();
        notifyDataSetChanged();
    }

    @Override
    public boolean add(T element) {
        int index = size();
        super.add(element);
        relink();
        notifyItemAdded(index);
        return true;
    }

    @Override
    public void add(int index, T element) {
        super.add(index, element);
        relink();
        notifyItemAdded(index);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int start = size();
        if (!super.addAll(collection)) {
            return false;
        }
        relink();
        notifyItemRangeAdded(start, size());
        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        int sizeBefore = size();
        if (!super.addAll(index, collection)) {
            return false;
        }
        relink();
        notifyItemRangeAdded(index, index + size() - sizeBefore);
        return true;
    }

    @Override
    public T set(int index, T element) {
        T previous = super.set(index, element);
        unlinkRemoved(previous);
        relink();
        notifyItemChanged(index);
        return previous;
    }

    @Override
    public T remove(int index) {
        notifyItemWillBeRemoved(index);
        T removed = super.remove(index);
        unlinkRemoved(removed);
        relink();
        notifyItemRemoved(index);
        return removed;
    }

    @Override
    public boolean remove(Object element) {
        int index = indexOf(element);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        if (fromIndex >= toIndex) {
            return;
        }
        notifyItemRangeWillBeRemoved(fromIndex, toIndex);
        List<T> removed = subListCopy(fromIndex, toIndex);
        super.removeRange(fromIndex, toIndex);
        unlinkRemoved(removed);
        relink();
        notifyItemRangeRemoved(fromIndex, toIndex);
    }

    @Override
    public void clear() {
        int size = size();
        if (size == 0) {
            return;
        }
        notifyItemRangeWillBeRemoved(0, size);
        List<T> removed = new ArrayList<>(this);
        super.clear();
        unlinkRemoved(removed);
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Removes matching elements one by one from the end, so each removal is reported with its
     * index.
     */
    @Override
    public boolean removeIf(Predicate<? super T> filter) {
        boolean changed = false;
        for (int index = size() - 1; index >= 0; index--) {
            if (filter.test(get(index))) {
                remove(index);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return removeIf(collection::contains);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return removeIf(element -> !collection.contains(element));
    }

    @Override
    public void replaceAll(UnaryOperator<T> operator) {
        List<T> oldItems = new ArrayList<>(this);
        super.replaceAll(operator);
        unlinkRemoved(oldItems);
        relink();
        notifyDataSetChanged();
    }

    @Override
    public void sort(Comparator<? super T> comparator) {
        super.sort(comparator);
        relink();
        notifyDataSetChanged();
    }

    /**
     * The copy has the same elements and link flag but no callbacks.
     */
    @Override
    @SuppressWarnings("unchecked")
    public DataSourceArrayList<T> clone() {
        DataSourceArrayList<T> copy = (DataSourceArrayList<T>) super.clone();
        copy.callbacks = new CopyOnWriteArrayList<>();
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this);
    }

    protected void notifyDataSetChanged() {
        for (Callback callback : callbacks) {
            callback.dataSetChanged(this);
        }
    }

    protected void notifyItemAdded(int index) {
        for (Callback callback : callbacks) {
            callback.itemAdded(this, index);
        }
    }

    protected void notifyItemChanged(int index) {
        for (Callback callback : callbacks) {
            callback.itemChanged(this, index);
        }
    }

    protected void notifyItemWillBeRemoved(int index) {
        for (Callback callback : callbacks) {
            callback.itemWillBeRemoved(this, index);
        }
    }

    protected void notifyItemRemoved(int index) {
        for (Callback callback : callbacks) {
            callback.itemRemoved(this, index);
        }
    }

    protected void notifyItemRangeAdded(int start, int end) {
        for (Callback callback : callbacks) {
            callback.itemRangeAdded(this, start, end);
        }
    }

    protected void notifyItemRangeWillBeRemoved(int start, int end) {
        for (Callback callback : callbacks) {
            callback.itemRangeWillBeRemoved(this, start, end);
        }
    }

    protected void notifyItemRangeRemoved(int start, int end) {
        for (Callback callback : callbacks) {
            callback.itemRangeRemoved(this, start, end);
        }
    }

    private List<T> subListCopy(int fromIndex, int toIndex) {
        List<T> copy = new ArrayList<>(toIndex - fromIndex);
        for (int index = fromIndex; index < toIndex; index++) {
            copy.add(get(index));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private void relink() {
        if (!linkElements) {
            return;
        }
        int size = size();
        for (int index = 0; index < size; index++) {
            T element = get(index);
            if (element instanceof ChangeListener) {
                ChangeListener<T> listener = (ChangeListener<T>) element;
                listener.setPrevious(index > 0 ? get(index - 1) : null);
                listener.setNext(index < size - 1 ? get(index + 1) : null);
            }
        }
    }

    private void unlinkRemoved(Collection<T> removed) {
        for (T element : removed) {
            unlinkRemoved(element);
        }
    }

    @SuppressWarnings("unchecked")
    private void unlinkRemoved(T element) {
        if (linkElements && element instanceof ChangeListener && !contains(element)) {
            ChangeListener<T> listener = (ChangeListener<T>) element;
            listener.setPrevious(null);
            listener.setNext(null);
        }
    }

    /**
     * Receives the changes of a {@link DataSourceArrayList}. Indices refer to the list as it is
     * when the method runs.
     */
    public interface Callback {

        /**
         * The content was replaced, reordered or rewritten as a whole.
         */
        void dataSetChanged(List<?> data);

        void itemAdded(List<?> data, int index);

        void itemChanged(List<?> data, int index);

        /**
         * Called while the element is still at {@code index}.
         */
        void itemWillBeRemoved(List<?> data, int index);

        void itemRemoved(List<?> data, int index);

        void itemRangeAdded(List<?> data, int start, int end);

        /**
         * Called while the elements are still at {@code start} until {@code end}.
         */
        void itemRangeWillBeRemoved(List<?> data, int start, int end);

        void itemRangeRemoved(List<?> data, int start, int end);
    }

    /**
     * An element that wants to know its neighbours in a linking {@link DataSourceArrayList}. Null
     * means there is no neighbour on that side, or the element is not in the list.
     *
     * @param <T> the element type of the list
     */
    public interface ChangeListener<T> {

        T getPrevious();

        void setPrevious(T previous);

        T getNext();

        void setNext(T next);
    }
}
