package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.option.ItemBase;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.ObservableList;
import ly.img.android.pesdk.utils.ThreadUtils;
import state.StateHandler;

/**
 * RecyclerView adapter of the editor's option lists. Each row is inflated from the entry's
 * {@link SliderEntity#getLayout()} and bound by a new instance of its
 * {@link SliderEntity#getViewHolderClass()}.
 * <p>
 * The adapter shows a copy of the source list. While it is attached to a RecyclerView it follows
 * an {@link ObservableList} source through its callbacks; changes made on another thread are
 * applied on the main thread as a full refresh. {@link #notifyDataSetChanged()} also copies the
 * source again, so changes to a plain list show after that call.
 * <p>
 * One entry can be selected. A click on a selectable entry selects it, and every click is passed
 * to the item click listener. Bound holders are registered with the editor's
 * {@link StateHandler} while their view is attached, so holders can receive state events.
 */
public class EntityAdapter extends RecyclerView.Adapter<EntityAdapter.ViewHolder<?, ?>> {

    private final List<SliderEntity> entities = new ArrayList<>();
    private final List<ViewType> viewTypes = new ArrayList<>();
    private final SourceCallback sourceCallback = new SourceCallback();

    private List<? extends SliderEntity> source;
    private boolean observeSource;
    private ObservableList observedSource;
    private int attachedRecyclerViews;

    private SliderEntity selected;
    private OnItemClickListener<SliderEntity> itemClickListener;
    private StateHandler stateHandler;

    public EntityAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                copySource();
            }
        });
    }

    /**
     * Shows {@code data} and follows its changes when it is an {@link ObservableList}.
     */
    public void setData(List<? extends SliderEntity> data) {
        setData(data, true);
    }

    /**
     * Shows {@code data}.
     *
     * @param observe whether to follow the changes of an {@link ObservableList} source; without
     *                it the list stays unregistered, and changes show after
     *                {@link #notifyDataSetChanged()}
     */
    public void setData(List<? extends SliderEntity> data, boolean observe) {
        stopObservingSource();
        source = data;
        observeSource = observe;
        copySource();
        if (attachedRecyclerViews > 0) {
            startObservingSource();
        }
        notifyDataSetChanged();
    }

    public void setItems(List<? extends SliderEntity> data) {
        setData(data);
    }

    public void setEntityList(List<? extends SliderEntity> data) {
        setData(data);
    }

    public void setSource(List<? extends SliderEntity> data) {
        setData(data);
    }

    /**
     * Copies the source list again without notifying; callers notify afterwards.
     */
    public void refresh() {
        copySource();
    }

    /**
     * @return the shown entries, read only
     */
    public List<SliderEntity> getData() {
        return Collections.unmodifiableList(entities);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * @return the entry at {@code position}, or null outside the list
     */
    public SliderEntity getItem(int position) {
        return position >= 0 && position < entities.size() ? entities.get(position) : null;
    }

    public SliderEntity getEntityAt(int position) {
        return getItem(position);
    }

    /**
     * @return the position of an entry equal to {@code entity}, or -1
     */
    public int indexOf(SliderEntity entity) {
        return entity == null ? -1 : entities.indexOf(entity);
    }

    public int positionOf(SliderEntity entity) {
        return indexOf(entity);
    }

    /**
     * Moves a row, for example while it is dragged. Only the shown copy changes, not the source.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        entities.add(toPosition, entities.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    // Selection

    /**
     * Selects {@code entity} without notifying the click listener and redraws the old and the new
     * selected row. The entity may be null, or not in the list yet.
     */
    public void setSelection(SliderEntity entity) {
        SliderEntity previous = selected;
        selected = entity;
        refreshRow(previous);
        if (entity != previous) {
            refreshRow(entity);
        }
    }

    /**
     * Selects the entry at {@code position}; outside the list, nothing is selected.
     */
    public void setSelection(int position) {
        setSelection(getItem(position));
    }

    public void setSelectedItem(SliderEntity entity) {
        setSelection(entity);
    }

    public void setSelected(SliderEntity entity) {
        setSelection(entity);
    }

    /**
     * Shows {@code entity} as selected, without notifying the click listener.
     */
    public void selectItem(SliderEntity entity) {
        setSelection(entity);
    }

    /**
     * Selects {@code entity} and passes it to the click listener, as a click on its row would.
     */
    public void markSelected(SliderEntity entity) {
        setSelection(entity);
        dispatchItemClick(entity);
    }

    /**
     * Selects the entry at {@code position} and redraws it.
     */
    public void notifyItemSelected(int position) {
        setSelection(position);
    }

    /**
     * @return the position of the selected entry, or -1
     */
    public int getSelectedIndex() {
        return indexOf(selected);
    }

    public boolean isSelected(SliderEntity entity) {
        return selected != null && selected.equals(entity);
    }

    // Row updates

    /**
     * Redraws the row of {@code entity}, if it is shown.
     */
    public void notifyItemChanged(SliderEntity entity) {
        refreshRow(entity);
    }

    public void invalidateItem(SliderEntity entity) {
        refreshRow(entity);
    }

    public void updateItem(SliderEntity entity) {
        refreshRow(entity);
    }

    /**
     * Redraws the row at {@code position}, if there is one.
     */
    public void notifyPositionChanged(int position) {
        if (position >= 0 && position < entities.size()) {
            notifyItemChanged(position);
        }
    }

    // Listeners

    /**
     * Sets the listener told about every clicked entry; null removes it. The adapter keeps one
     * click listener, shared with {@link #setListener} and {@link #setOnItemSelectedListener}.
     * The parameter is raw so that listeners of any entry type and lambdas, whose parameter is
     * then a {@link SliderEntity}, fit; the listener must accept every entry of the list.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = (OnItemClickListener<SliderEntity>) listener;
    }

    @SuppressWarnings("rawtypes")
    public void setListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @SuppressWarnings("rawtypes")
    public void setOnItemSelectedListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /**
     * @return the adapter's holder for a holder of a RecyclerView showing this adapter, or null
     * for a holder of another adapter
     */
    public ViewHolder<?, ?> unwrap(RecyclerView.ViewHolder holder) {
        return holder instanceof ViewHolder ? (ViewHolder<?, ?>) holder : null;
    }

    // RecyclerView.Adapter

    @Override
    public int getItemViewType(int position) {
        SliderEntity entity = entities.get(position);
        ViewType type = new ViewType(entity.getLayout(), entity.getViewHolderClass());
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ViewHolder<?, ?> onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewType type = viewTypes.get(viewType);
        View view = type.layout != 0
                ? LayoutInflater.from(parent.getContext()).inflate(type.layout, parent, false)
                : new View(parent.getContext());
        ViewHolder<?, ?> holder = createHolder(type.holderClass, view);
        holder.adapter = this;
        return holder;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(ViewHolder<?, ?> holder, int position) {
        SliderEntity entity = entities.get(position);
        ((ViewHolder) holder).bind(entity, isSelected(entity));
        if (entity instanceof ItemBase) {
            ItemBase item = (ItemBase) entity;
            item.onBind(holder.itemView);
            item.setDirtyFlag(false);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder<?, ?> holder) {
        holder.unbind();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder<?, ?> holder) {
        if (stateHandler != null) {
            stateHandler.register(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder<?, ?> holder) {
        if (stateHandler != null) {
            stateHandler.unregister(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attachedRecyclerViews++;
        if (stateHandler == null) {
            try {
                stateHandler = StateHandler.findInContext(recyclerView.getContext());
            } catch (StateHandler.MissingActivityException ignored) {
                stateHandler = null;
            }
        }
        if (attachedRecyclerViews == 1) {
            startObservingSource();
            copySource();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        attachedRecyclerViews--;
        if (attachedRecyclerViews == 0) {
            stopObservingSource();
        }
    }

    // Internals

    void onHolderClicked(ViewHolder<?, ?> holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= entities.size()) {
            return;
        }
        SliderEntity entity = entities.get(position);
        if (entity.isSelectable()) {
            setSelection(entity);
        }
        dispatchItemClick(entity);
    }

    private void dispatchItemClick(SliderEntity entity) {
        OnItemClickListener<SliderEntity> listener = itemClickListener;
        if (listener != null && entity != null) {
            listener.onItemClick(entity);
        }
    }

    private void refreshRow(SliderEntity entity) {
        int position = indexOf(entity);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    private void copySource() {
        entities.clear();
        if (source != null) {
            entities.addAll(source);
        }
    }

    private void startObservingSource() {
        if (observeSource && observedSource == null && source instanceof ObservableList) {
            observedSource = (ObservableList) source;
            observedSource.addCallback(sourceCallback);
        }
    }

    private void stopObservingSource() {
        if (observedSource != null) {
            observedSource.removeCallback(sourceCallback);
            observedSource = null;
        }
    }

    private static ViewHolder<?, ?> createHolder(Class<? extends ViewHolder> holderClass, View view) {
        if (holderClass == null) {
            throw new IllegalStateException("List entry without view holder class");
        }
        try {
            Constructor<? extends ViewHolder> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Cannot create " + holderClass.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(holderClass.getName() + " needs a constructor taking a View", e);
        }
    }

    /**
     * Applies source changes: row by row on the main thread, as a full refresh from other threads.
     */
    private final class SourceCallback implements DataSourceArrayList.Callback {

        private void apply(Runnable rowUpdate) {
            if (ThreadUtils.isMainThread()) {
                copySource();
                rowUpdate.run();
            } else {
                ThreadUtils.runOnMainThread((Runnable) () -> {
                    copySource();
                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public void dataSetChanged(List<?> data) {
            apply(EntityAdapter.this::notifyDataSetChanged);
        }

        @Override
        public void itemAdded(List<?> data, int index) {
            apply(() -> notifyItemInserted(index));
        }

        @Override
        public void itemChanged(List<?> data, int index) {
            apply(() -> notifyItemChanged(index));
        }

        /**
         * Rows change once the removal is done.
         */
        @Override
        public void itemWillBeRemoved(List<?> data, int index) {
        }

        @Override
        public void itemRemoved(List<?> data, int index) {
            apply(() -> notifyItemRemoved(index));
        }

        @Override
        public void itemRangeAdded(List<?> data, int start, int end) {
            apply(() -> notifyItemRangeInserted(start, end - start));
        }

        /**
         * Rows change once the removal is done.
         */
        @Override
        public void itemRangeWillBeRemoved(List<?> data, int start, int end) {
        }

        @Override
        public void itemRangeRemoved(List<?> data, int start, int end) {
            apply(() -> notifyItemRangeRemoved(start, end - start));
        }
    }

    private static final class ViewType {
        final int layout;
        final Class<? extends ViewHolder> holderClass;

        ViewType(int layout, Class<? extends ViewHolder> holderClass) {
            this.layout = layout;
            this.holderClass = holderClass;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ViewType)) {
                return false;
            }
            ViewType type = (ViewType) other;
            return layout == type.layout && holderClass == type.holderClass;
        }

        @Override
        public int hashCode() {
            return 31 * layout + (holderClass != null ? holderClass.hashCode() : 0);
        }
    }

    /**
     * Receives the entry of a clicked row.
     */
    public interface OnItemClickListener<T extends SliderEntity> {
        void onItemClick(T item);
    }

    /**
     * An {@link OnItemClickListener} under the name some panels implement.
     */
    public interface ItemClickListener<T extends SliderEntity> extends OnItemClickListener<T> {
    }

    /**
     * An {@link OnItemClickListener} under the name some panels implement.
     */
    public interface Listener<T extends SliderEntity> extends OnItemClickListener<T> {
    }

    /**
     * Binds one row. Subclasses need a public constructor taking the row view.
     * <p>
     * A holder whose row needs data that is slow to make, such as a computed thumbnail, calls
     * {@link #loadAsyncData()} from {@link #bindData}: {@link #createAsyncData} then runs on the
     * worker thread and {@link #bindAsyncData} on the main thread, unless the holder was bound to
     * other data in between.
     *
     * @param <DATA>     the entry type the holder binds
     * @param <PREPARED> the type of the data made off the main thread
     */
    public abstract static class ViewHolder<DATA, PREPARED> extends RecyclerView.ViewHolder implements View.OnClickListener {

        private EntityAdapter adapter;
        private DATA boundData;
        private int bindGeneration;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Shows {@code data} in the row.
         */
        public abstract void bindData(DATA data);

        /**
         * Shows whether the bound entry is the selected one; marks the row view selected.
         */
        public void setSelectedState(boolean selected) {
            itemView.setSelected(selected);
        }

        /**
         * @return the entry bound last, or null once the row was recycled
         */
        public DATA getBoundData() {
            return boundData;
        }

        /**
         * Passes the bound entry to the adapter as clicked.
         */
        @Override
        public void onClick(View view) {
            if (adapter != null) {
                adapter.onHolderClicked(this);
            }
        }

        /**
         * Makes the slow data of the bound entry on the worker thread and binds it afterwards.
         */
        protected final void loadAsyncData() {
            final DATA data = boundData;
            final int generation = bindGeneration;
            ThreadUtils.getWorker().addTask(() -> {
                final PREPARED prepared = createAsyncData(data);
                ThreadUtils.runOnMainThread((Runnable) () -> {
                    if (generation == bindGeneration) {
                        bindAsyncData(prepared);
                    }
                });
            });
        }

        /**
         * Runs on the worker thread. Holders that call {@link #loadAsyncData()} override it.
         */
        protected PREPARED createAsyncData(DATA data) {
            throw new UnsupportedOperationException(getClass().getName() + " loads async data without createAsyncData");
        }

        /**
         * Runs on the main thread with the result of {@link #createAsyncData}. Holders that call
         * {@link #loadAsyncData()} override it.
         */
        protected void bindAsyncData(PREPARED prepared) {
            throw new UnsupportedOperationException(getClass().getName() + " loads async data without bindAsyncData");
        }

        final void bind(DATA data, boolean selected) {
            bindGeneration++;
            boundData = data;
            bindData(data);
            setSelectedState(selected);
        }

        final void unbind() {
            bindGeneration++;
            boundData = null;
        }
    }
}
