package ly.img.android.pesdk.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of callbacks held by weak references: a callback that nobody else keeps drops out.
 */
public class WeakCallSet<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<WeakReference<T>> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(T callback) {
        for (WeakReference<T> reference : callbacks) {
            if (reference.get() == callback) {
                return;
            }
        }
        callbacks.add(new WeakReference<>(callback));
    }

    public void remove(T callback) {
        callbacks.removeIf(reference -> reference.get() == null || reference.get() == callback);
    }

    /**
     * @return the callbacks still alive, in the order they were added.
     */
    @Override
    public Iterator<T> iterator() {
        List<T> alive = new ArrayList<>();
        for (WeakReference<T> reference : callbacks) {
            T callback = reference.get();
            if (callback != null) {
                alive.add(callback);
            }
        }
        return alive.iterator();
    }
}
