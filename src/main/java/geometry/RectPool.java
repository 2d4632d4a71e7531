package geometry;

import android.graphics.Rect;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A recycling scope: every object it tracks, and every {@link Rect} attached to it, is recycled
 * together when the scope itself is recycled. Scopes are pooled, and one scope can be tracked by
 * another. The class also keeps a pool of plain {@link Rect}s, handed out by {@link #obtain()}.
 */
public class RectPool implements Recyclable {
    public static final Companion Companion = new Companion();

    private static final int MAX_POOLED = 64;
    private static final ArrayDeque<RectPool> SCOPES = new ArrayDeque<>();
    private static final ArrayDeque<Rect> RECTS = new ArrayDeque<>();

    /**
     * Identity based, so two rects with equal coordinates are both kept, and an object added
     * twice is recycled only once.
     */
    private final Set<Recyclable> recyclables = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<Rect> attachedRects = new ArrayList<>();
    private Recyclable parent;
    private boolean recycled;

    protected RectPool() {
    }

    /**
     * Returns an empty {@link Rect} from the pool. Attach it to a scope with
     * {@link #attachRect(Rect)} to give it back.
     */
    public static Rect obtain() {
        Rect rect;
        synchronized (RECTS) {
            rect = RECTS.pollFirst();
        }
        return rect != null ? rect : new Rect();
    }

    private static void releaseRect(Rect rect) {
        rect.setEmpty();
        synchronized (RECTS) {
            if (RECTS.size() < MAX_POOLED) {
                RECTS.addFirst(rect);
            }
        }
    }

    /**
     * The tracked objects. Adding to this set tracks an object without setting its parent.
     */
    public Set<Recyclable> getRecyclables() {
        return recyclables;
    }

    /**
     * Same set as {@link #getRecyclables()}.
     */
    public Set<Recyclable> getRects() {
        return recyclables;
    }

    /**
     * Tracks the object, so it is recycled with this scope, and makes this scope its parent.
     *
     * @return the given object
     */
    public <T extends Recyclable> T track(T recyclable) {
        if (recyclable != null) {
            recyclables.add(recyclable);
            recyclable.setParent(this);
        }
        return recyclable;
    }

    /**
     * Same as {@link #track(Recyclable)}.
     */
    public <T extends Recyclable> T retain(T recyclable) {
        return track(recyclable);
    }

    /**
     * The rect goes back to the rect pool when this scope is recycled.
     */
    public void attachRect(Rect rect) {
        if (rect != null) {
            attachedRects.add(rect);
        }
    }

    /**
     * Recycles every tracked object and attached rect, then returns this scope to its pool.
     * Calling it again before the scope is obtained anew does nothing.
     */
    @Override
    public void recycle() {
        synchronized (this) {
            if (recycled) {
                return;
            }
            recycled = true;
        }
        onRecycle();
        synchronized (SCOPES) {
            if (SCOPES.size() < MAX_POOLED) {
                SCOPES.addFirst(this);
            }
        }
    }

    /**
     * Same as {@link #recycle()}.
     */
    public void release() {
        recycle();
    }

    @Override
    public void onRecycle() {
        List<Recyclable> tracked = new ArrayList<>(recyclables);
        recyclables.clear();
        for (Recyclable recyclable : tracked) {
            if (recyclable.getParent() == this) {
                recyclable.setParent(null);
            }
            recyclable.recycle();
        }
        for (Rect rect : attachedRects) {
            releaseRect(rect);
        }
        attachedRects.clear();
        parent = null;
    }

    @Override
    public Recyclable getParent() {
        return parent;
    }

    @Override
    public void setParent(Recyclable parent) {
        this.parent = parent;
    }

    /**
     * Hands out recycling scopes.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns an empty scope, reused from the pool when one is available.
         */
        public RectPool obtain() {
            RectPool scope;
            synchronized (SCOPES) {
                scope = SCOPES.pollFirst();
            }
            if (scope == null) {
                return new RectPool();
            }
            synchronized (scope) {
                scope.recycled = false;
            }
            return scope;
        }
    }
}
