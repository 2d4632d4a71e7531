/*
 * Holds the shared state of one editor layer: its active flag, a cached layer list and a lazily
 * created ImageRectController that does the layer's drawing and touch work. setActive, attachLayer
 * and detachLayer forward to that controller. getOrCreateListener builds it on first use under a
 * fair lock and primes it with the current canvas size and image rect. When no controller can be
 * made, NO_OP_LISTENER stands in, so getOrCreateListener never returns null. Subclasses supply the
 * availability check, the layer name and createListener.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.TouchGesture;

import controller.ImageRectController;

import state.StateContext;
import state.StateHandler;

/**
 * Base config class for layer related states definition.
 */
public abstract class AbsLayerSettings extends ImglySettings {
    /**
     * No Operation implementation of [ImageRectController] that does nothing.
     */
    public final static ImageRectController NO_OP_LISTENER = new ImageRectController() {
        @Override
        public void onMotionEvent(@NonNull TouchGesture events) {
        }

        @Override
        public boolean onAttached() {
            // Reports that nothing was attached, so the fallback never counts as a live
            // controller.
            return false;
        }

        @Override
        public boolean onDetached() {
            return false;
        }

        @Override
        public void setImageRect(@Nullable Rect value) {
        }

        @Override
        public void onSizeChanged(int width, int height) {
        }

        @Override
        public boolean doRespondOnClick(TouchGesture event) {
            return false;
        }

        @Override
        public void onActivated() {
        }

        @Override
        public void onDeactivated() {
        }

        @Override
        public boolean isRelativeToCrop() {
            return false;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    };

    /**
     * Filled by getLayerList on first use and reused afterwards.
     */
    public @Nullable
    LayerListSettings layerList = null;
    /**
     * Null until getOrCreateListener stores a created controller; clearListener resets it so the
     * next call builds a new one.
     */
    public @Nullable
    ImageRectController listener = null;
    /**
     * A fair lock hands itself to waiting threads in arrival order; here it guards only the
     * creation of listener.
     */
    public Lock lock = new ReentrantLock(true);
    public boolean active = false;

    /**
     * For internal use only.
     */
    public AbsLayerSettings() {}

    /**
     * For internal use only.
     */
    public AbsLayerSettings(Parcel pc) {
        super(pc);
    }

    /**
     * For internal use only.
     */
    @Deprecated
    public AbsLayerSettings(Class<? extends Enum> clazz) {
    }

    public abstract boolean isLayerAvailable();

    /**
     * Create a Listener in time of the request.
     */
    public abstract ImageRectController createListener() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    /**
     * Get the name of the layer Settings.
     *
     * @return the layer name
     */
    public abstract String getLayerName();

    /**
     * Get title resource id for the layer.
     *
     * @return the title resource id.
     */
    public @Nullable
    Integer getTitleResId() {
        return null;
    }

    public float getDefaultScale() {
        return 1;
    }

    /**
     * Sets the active state and optionally selects or deselects this layer in the layer list.
     */
    public void setActive(boolean active, boolean updateState) {
        // Only a real change does anything: calling setActive(true, true) twice activates once,
        // and the second call touches neither the list nor the controller.
        if (this.active != active) {
            this.active = active;
            if (active) {
                Integer titleResId = getTitleResId();
                if (titleResId != null) {
                    // Switches the editor canvas mode to this layer's title resource; a null title
                    // keeps the current mode.
                    getStateModel(EditorShowState.class).setCanvasMode(titleResId);
                }

                if (updateState) {
                    getLayerList().setSelectedLayer(this);
                }
                getOrCreateListener().onActivated();
            } else {
                if (updateState) {
                    getLayerList().clearLayerReferences(this);
                }
                getOrCreateListener().onDeactivated();
            }
        }
    }

    public final boolean isCurrentLayer() {
        // An identity check, so a separate but equal settings object does not count as current.
        return getLayerList().getActiveOrSelectedLayer() == this;
    }

    /**
     * Attaches the listener if a state handler is present.
     */
    public void attachLayer() {
        // Without a state handler, nothing is attached and no controller is created.
        if (hasStateHandler()) {
            getOrCreateListener().onAttached();
        }
    }

    /**
     * Detaches the listener if a state handler is present.
     */
    public void detachLayer() {
        if (hasStateHandler()) getOrCreateListener().onDetached();
    }

    /**
     * Clears the listener.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * Activates or deactivates this layer and updates the layer list.
     *
     * @param activate if true activate this layer otherwise deactivate
     */
    public void setActiveAndNotify(boolean activate) {
        setActive(activate, true);
    }

    /**
     * Removes this layer from the {@link LayerListSettings}.
     */
    @CallSuper
    public void removeFromLayerList() {
        ((LayerListSettings) getStateModel(LayerListSettings.class)).removeLayer(this);
    }

    public void updateLayerList() {
        getLayerList().notifyPreviewDirty();
    }

    public void attachToState(StateContext state) {
        // A StateHandler goes to attachToStateHandler and any other non-null context to
        // attachToStateContext; null is ignored.
        if (state instanceof StateHandler) {
            super.attachToStateHandler((StateHandler) state);
        } else if(state != null) {
            super.attachToStateContext(state);
        }
    }

    public boolean isUILayer() {
        return false;
    }

    /**
     * Returns the associated listener instance.
     */
    public final ImageRectController getOrCreateListener() {
        // The first read skips the lock; the field is checked again after locking, so a controller
        // already stored by another thread is reused instead of creating a second one.
        ImageRectController currentListener = listener;
        if (currentListener == null && hasStateHandler()) {
            //noinspection TryWithIdenticalCatches
            try {
                // The show state and both rects are read before locking. A missing EditorShowState
                // throws StateNotFoundException, which the outer catch turns into NO_OP_LISTENER.
                EditorShowState showState = getStateModel(EditorShowState.class);
                final Rect imageRect = showState.getImageRect();
                final Rect canvasRect = showState.getCanvasRect();
                lock.lock();
                if (listener == null) {
                    try {
                        currentListener = createListener();
                        listener = currentListener;
                    } catch (StateHolder.StateNotFoundException ex) {
                        // Fallbacks are returned but not stored, so listener stays null and a
                        // later call tries createListener again.
                        currentListener = NO_OP_LISTENER;
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentListener = NO_OP_LISTENER;
                    } finally {
                        // The finally releases the lock on every outcome of createListener; the
                        // else branch below releases it when the controller already existed.
                        lock.unlock();
                    }

                    // Only the thread that just created the controller primes it, size first and
                    // then the image rect. This happens only when the rect is wider than 1 pixel,
                    // so a 0 or 1 pixel wide rect skips it.
                    if (currentListener != null && imageRect.width() > 1) {
                        currentListener.onSizeChanged(canvasRect.width(), canvasRect.height());
                        currentListener.setImageRect(imageRect);
                    }
                } else {
                    lock.unlock();
                    currentListener = listener;
                }
            } catch (StateHolder.StateNotFoundException ex) {
                currentListener = NO_OP_LISTENER;
            }
        }

        // Covers a missing state handler and createListener returning null.
        if (currentListener == null) {
            currentListener = NO_OP_LISTENER;
        }

        return currentListener;
    }

    public ImageRectController getCurrentListener() {
        return listener;
    }

    public LayerListSettings getLayerList() {
        // Looked up from the state model once; later calls return the cached list.
        if (layerList == null) {
            layerList = (LayerListSettings) getStateModel(LayerListSettings.class);
        }
        return layerList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
