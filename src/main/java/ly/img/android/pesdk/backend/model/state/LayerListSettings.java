package ly.img.android.pesdk.backend.model.state;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import core.AppContextProvider;
import common.AttrIds;
import common.ColorIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

import controller.ImageRectController;

import statehandling.LayerList;
import state.StateContext;
import state.StateHandler;

/**
 * Holds the layer list, the selected and the active layer and the background color.
 * <p>
 * Layers that are available as settings are written to a parcel as {@link AbsStaticLayerReferance}
 * and resolved again when the layers are attached.
 *
 * @see AbsLayerSettings
 */
public class LayerListSettings extends ImglySettings {

    /**
     * The layers of this settings.
     */
    @Settings.RevertibleField(strategy = RevertStrategy.SETTINGS_LIST_REVERT)
    public LayerList layerList = null;

    /**
     * The selected layer in the layer list.
     *
     * @see #getSelectedLayer()
     * @see #setSelectedLayer(AbsLayerSettings)
     */
    public AbsLayerSettings selectedLayer;

    /**
     * The active layer.
     *
     * @see #setActiveLayer(AbsUILayerState)
     */
    public AbsUILayerState activeLayer;

    /**
     * The background color as red, green, blue and alpha values between 0 and 1.
     */
    public float[] backgroundColor = null;

    /**
     * Set to <code>true</code> by {@link #setBackgroundColor(int)}.
     */
    public boolean hasBackgroundColor = false;

    /**
     * The read lock guards reads of layerList and the write lock its changes. Attach and detach
     * callbacks and events run after the write lock is released.
     */
    public ReentrantReadWriteLock readWriteLock;
    public Lock readLock;
    public Lock writeLock;

    public volatile boolean bitmapReady = false;
    public volatile boolean bitmapDirty = false;

    public Bitmap backgroundBitmap = null;

    public LayerListSettings() {
        super();
        readWriteLock = new ReentrantReadWriteLock();
        readLock = readWriteLock.readLock();
        writeLock = readWriteLock.writeLock();
    }

    public LayerListSettings(Parcel parcel) {
        super(parcel);
        readWriteLock = new ReentrantReadWriteLock();
        readLock = readWriteLock.readLock();
        writeLock = readWriteLock.writeLock();

        // Read in the order writeToParcel writes: layer list, background color, flag. Entries may
        // still be AbsStaticLayerReferance objects until the layers are attached.
        LayerList list = new LayerList(this);
        this.layerList = list;
        parcel.readList(list, AbsLayerSettings.class.getClassLoader());
        this.backgroundColor = parcel.createFloatArray();
        this.hasBackgroundColor = parcel.readByte() == (byte) 1;
    }

    /**
     * Access the layerList which is used for the composition order
     *
     * @return The layer list.
     */
    public List<AbsLayerSettings> getLayerList() {
        return layerList;
    }

    /**
     * Returns the current selected layer.
     *
     * @return selectedLayer The selected Layer
     */
    public AbsLayerSettings getSelectedLayer() {
        return selectedLayer;
    }

    /**
     * Get background Color as int value
     *
     * @return int color of background
     */
    public int getBackgroundColorInt() {
        // Needs backgroundColor to be set. Example: {1, 0.5, 0, 1} gives alpha 255, red 255, green
        // 128 and blue 0.
        return Color.argb(
                Math.round(backgroundColor[3] * 0xff),
                Math.round(backgroundColor[0] * 0xff),
                Math.round(backgroundColor[1] * 0xff),
                Math.round(backgroundColor[2] * 0xff));
    }

    /**
     * @return the background color as red, green, blue and alpha values between 0 and 1
     */
    public float[] getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Set background image color.
     *
     * @param color argb color
     */
    public LayerListSettings setBackgroundColor(int color) {
        // Stored as red, green, blue, alpha although the int is ARGB. Example: 0x80FF0000 gives
        // {1, 0, 0, about 0.502}.
        backgroundColor = new float[4];
        backgroundColor[0] = (float) Color.red(color) / (float) 0xFF;
        backgroundColor[1] = (float) Color.green(color) / (float) 0xFF;
        backgroundColor[2] = (float) Color.blue(color) / (float) 0xFF;
        backgroundColor[3] = (float) Color.alpha(color) / (float) 0xFF;
        hasBackgroundColor = true;
        dispatchEvent("LayerListSettings.BACKGROUND_COLOR");
        return this;
    }

    @Override
    public boolean isDirty() {
        // True as soon as one layer is dirty; the list is iterated under the read lock.
        readLock.lock();
        try {
            for (AbsLayerSettings layer : layerList) {
                if (layer.isDirty()) {
                    return true;
                }
            }
            return false;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Checks whether the given layer is the last one in the layer list.
     *
     * @param layerToCheck The layer to test
     * @return if the given layer is on the top or not.
     */
    public Boolean isTopLayer(AbsLayerSettings layerToCheck) {
        readLock.lock();
        try {
            int i = layerList.getLastIndex();
            // The index check keeps an empty list from being read.
            return i >= 0 && layerList.get(i) == layerToCheck;
        }
        finally {
            unlockRead();
        }
    }

    /**
     * Get the active layer or the selected layer if the active layer is <code>null</code>
     *
     * @return active or selected layer
     */
    public AbsLayerSettings getActiveOrSelectedLayer() {
        AbsLayerSettings layer = activeLayer;
        if (layer == null) {
            layer = selectedLayer;
        }
        return layer;
    }

    /**
     * Adds a layer to the layer list at the given position.
     *
     * @param position must be between zero and the current layer list size
     * @param newLayer the layer to insert
     * @return this {@link LayerListSettings}
     */
    public LayerListSettings addLayerAt(int position, AbsLayerSettings newLayer) {
        writeLock.lock();
        {
            layerList.add(position, newLayer);
            newLayer.attachToStateHandler(getStateContext());
        }
        // The lock is released before attachLayer and the events, so those callbacks run without
        // holding it.
        writeLock.unlock();
        newLayer.attachLayer();

        dispatchEvent("LayerListSettings.ADD_LAYER");
        dispatchEvent("LayerListSettings.LAYER_LIST");
        return this;
    }

    /**
     * Add a new Layer to the layer list.
     *
     * @param newLayer layer to add
     * @return this {@link LayerListSettings}
     * @see #addLayerAt(int, AbsLayerSettings)
     */
    public LayerListSettings addLayer(AbsLayerSettings newLayer) {
        writeLock.lock();
        {
            layerList.add(newLayer);
            newLayer.attachToStateHandler(getStateContext());
        }
        writeLock.unlock();
        newLayer.attachLayer();
        dispatchEvent("LayerListSettings.ADD_LAYER");
        dispatchEvent("LayerListSettings.LAYER_LIST");
        return this;
    }

    /**
     * Removes the given layer from this layer list and detaches it.
     *
     * @param layer The layer to be removed
     * @return this LayerListSettings
     */
    public LayerListSettings removeLayer(AbsLayerSettings layer) {
        // Listeners get REMOVE_LAYER while the layer is still in the list; LAYER_LIST follows
        // after it is detached.
        dispatchEvent("LayerListSettings.REMOVE_LAYER");
        // The selection is cleared first, so the layer is deactivated while still in the list. The
        // active layer reference is not touched here.
        if (selectedLayer == layer) {
            setSelectedLayer(null);
        }
        writeLock.lock();
        {
            layerList.remove(layer);
        }
        writeLock.unlock();
        layer.detachLayer();
        dispatchEvent("LayerListSettings.LAYER_LIST");
        return this;
    }

    /**
     * Puts back the layers of a history step: a layer that leaves the list is detached (and
     * unselected), a layer that comes back is attached again.
     */
    @Override
    public void onSaveState(SaveState saveState) {
        List<AbsLayerSettings> before;
        writeLock.lock();
        try {
            before = new ArrayList<>(layerList);
            super.onSaveState(saveState);
        } finally {
            writeLock.unlock();
        }
        for (AbsLayerSettings layer : before) {
            if (!layerList.contains(layer)) {
                if (selectedLayer == layer) {
                    setSelectedLayer(null);
                }
                layer.detachLayer();
            }
        }
        for (AbsLayerSettings layer : new ArrayList<>(layerList)) {
            if (!before.contains(layer)) {
                layer.attachLayer();
            }
        }
        dispatchEvent("LayerListSettings.LAYER_LIST");
    }

    /**
     * Sets the active layer. The previous active layer gets deactivated.
     * Without an active layer the canvas mode is set to the default.
     *
     * @param activeLayer The active layer to set
     * @return this LayerListSettings
     * @see AbsUILayerState#setActive(boolean, boolean)
     */
    public LayerListSettings setActiveLayer(AbsUILayerState activeLayer) {
        AbsUILayerState oldActiveReceiver = this.activeLayer;
        // Identity comparison: setting the same layer again sends no event.
        if (oldActiveReceiver != activeLayer) {
            if (oldActiveReceiver != null) {
                oldActiveReceiver.setActive(false, false);
            }
            this.activeLayer = activeLayer;
            if (activeLayer != null) {
                activeLayer.setActive(true, false);
            } else {
                getStateModel(EditorShowState.class).setCanvasMode(EditorShowState.Companion.getDefaultCanvasMode());
            }

            dispatchEvent("LayerListSettings.ACTIVE_LAYER");
        }
        return this;
    }

    /**
     * Sets the selected layer. The previous selected layer gets deactivated.
     * Selecting the already selected layer again updates the canvas mode.
     *
     * @param selectedLayer The selected layer to set
     * @return this LayerListSettings
     * @see AbsUILayerState#setActive(boolean, boolean)
     */
    public LayerListSettings setSelectedLayer(AbsLayerSettings selectedLayer) {
        String reason;
        AbsLayerSettings oldLayer = this.selectedLayer;
        if (oldLayer != selectedLayer) {
            if (oldLayer != null) {
                oldLayer.setActive(false, false);
            }
            this.selectedLayer = selectedLayer;
            if (selectedLayer != null) {
                selectedLayer.setActive(true, false);
            } else {
                getStateModel(EditorShowState.class).setCanvasMode(EditorShowState.Companion.getDefaultCanvasMode());
            }
            reason = "LayerListSettings.SELECTED_LAYER";
        } else {
            // Old and new are both null: nothing changes and no event is sent.
            if (oldLayer == null) {
                return this;
            }
            // Reselecting the same layer switches the canvas mode to its title resource id, or to
            // the default when it has none.
            Integer currentTitle = oldLayer.getTitleResId();
            getStateModel(EditorShowState.class).setCanvasMode(currentTitle != null ? currentTitle : EditorShowState.Companion.getDefaultCanvasMode());
            reason = "LayerListSettings.RESELECTED_LAYER";
        }

        dispatchEvent(reason);

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Locks the {@link #layerList} for reading.
     *
     * @see #unlockRead()
     */
    public void lockRead() {
        readLock.lock();
    }

    /**
     * Releases the read lock of the {@link #layerList}.
     *
     * @see #lockRead()
     */
    public void unlockRead() {
        readLock.unlock();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first; the parcel constructor reads in the same order.
        super.writeToParcel(dest, flags);
        readLock.lock();

        try {
            List<AbsLayerSettings> newList = new ArrayList<AbsLayerSettings>(layerList.size());
            for (int i = 0; i < layerList.size(); i++) {
                AbsLayerSettings layer = layerList.get(i);
                // UI layers are never written. Layers available as settings are written as
                // references and resolved on attach; others are written in full.
                if (!layer.isUILayer()) {
                    if (layer.isLayerAvailable()) {
                        newList.add(new AbsStaticLayerReferance(layer));
                    } else {
                        newList.add(layer);
                    }
                }
            }

            dest.writeList(newList);
            dest.writeFloatArray(this.backgroundColor);
            dest.writeByte((byte) (this.hasBackgroundColor ? 1 : 0));
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Passes the canvas size and the image rect of the given state to the listener of every layer.
     *
     * @param state the state holding the sizes
     */
    public void updateLayerRects(EditorShowState state) {
        lockRead();
        try {
            Rect refImageRect = state.getImageRect();
            Rect refCanvasRect;
            ImageRectController watchController;
            for (AbsLayerSettings layer : layerList) {
                // The canvas rect is read for each layer; each listener gets the size first, then
                // the image rect.
                refCanvasRect = state.getCanvasRect();
                watchController = layer.getOrCreateListener();
                watchController.onSizeChanged(refCanvasRect.width(), refCanvasRect.height());
                watchController.setImageRect(refImageRect);
            }
        } finally {
            unlockRead();
        }
    }

    /**
     * Clears the active or the selected reference if it points to the given layer.
     *
     * @return true if a reference was cleared
     */
    public boolean clearLayerReferences(AbsLayerSettings layerToClear) {
        // Only one reference is cleared per call, so a layer that is both active and selected
        // loses only its active role. A null argument matches whichever reference is already null.
        if (activeLayer == layerToClear) {
            activeLayer = null;
            dispatchEvent("LayerListSettings.ACTIVE_LAYER");
            // Goes through the reselect branch, which sets the canvas mode for the selected layer;
            // with no selected layer nothing happens.
            setSelectedLayer(this.selectedLayer);
            return true;
        } else if (selectedLayer == layerToClear) {
            // setSelectedLayer already sends SELECTED_LAYER when a layer was selected, so
            // listeners can get it twice.
            setSelectedLayer(null);
            dispatchEvent("LayerListSettings.SELECTED_LAYER");
            return true;
        }
        return false;
    }

    /**
     * With a state handler, puts the default layers in front, resolves and attaches the remaining layers
     * and appends missing optional layers. Without one, only attaches the layers.
     */
    @Override
    public void updateLocks() {
        super.updateLocks();
        StateContext stateContext = getStateContext();

        if (layerList == null) {
            this.layerList = new LayerList(this);
        }
        StateHandler stateHandler = getStateHandler();

        if (stateHandler != null) {
            // Default layers go in front in this fixed order; null entries are skipped and take no
            // slot.
            AbsLayerSettings[] defaultLayersArray = {
                    stateHandler.findStateModel("ly.img.android.pesdk.backend.model.state.ColorPipetteState",
                            AbsLayerSettings.class),
                    stateHandler.findStateModel("ly.img.android.pesdk.backend.model.state.FocusSettings",
                            AbsLayerSettings.class),
                    stateHandler.findStateModel("ly.img.android.pesdk.backend.model.state.OverlaySettings",
                            AbsLayerSettings.class),
                    stateHandler.findStateModel("ly.img.android.pesdk.backend.model.state.TransformSettings",
                            AbsLayerSettings.class),
            };
            AbsLayerSettings[] optionalLayerArray = {
                    stateHandler.findStateModel("ly.img.android.pesdk.backend.model.state.FrameSettings",
                            AbsLayerSettings.class),
                    stateHandler.findStateModel("ly.img.android.pesdk.backend.model.state.BrushSettings",
                            AbsLayerSettings.class),
            };
            int positionInList = 0;
            boolean[] optionalLayerContains = new boolean[optionalLayerArray.length];
            for (int i = 0; i < defaultLayersArray.length; i++) {
                AbsLayerSettings layerToAdd = defaultLayersArray[i];
                if (layerToAdd != null) {
                    // addLayerAt attaches each layer and sends ADD_LAYER and LAYER_LIST for it.
                    addLayerAt(positionInList++, layerToAdd);
                }
            }

            List<AbsLayerSettings> list = getLayerList();
            AbsLayerSettings currentLayer;
            // Starts after the default layers just inserted. Each remaining entry is resolved from
            // a reference when needed and attached.
            for (int position = positionInList; position < list.size(); position++) {
                currentLayer = list.get(position);
                if (currentLayer instanceof AbsStaticLayerReferance) {
                    currentLayer = ((AbsStaticLayerReferance) currentLayer).findLayerSettings(stateHandler);
                    list.set(position, currentLayer);
                }
                currentLayer.attachToStateHandler(stateContext);

                // Optional layers already in the list keep their position and are not appended
                // again.
                for (int i = 0; i < optionalLayerArray.length; i++) {
                    if (optionalLayerArray[i] == currentLayer) {
                        optionalLayerContains[i] = true;
                        break;
                    }
                }
                for (int i = 0; i < defaultLayersArray.length; i++) {
                    if (defaultLayersArray[i] == currentLayer) {
                        // A default layer found again here is removed, so it stays only in front.
                        // remove(int) drops by index, and the index steps back to revisit the
                        // shifted entry.
                        list.remove(position--);
                        break;
                    }
                }
            }

            for (int i = 0; i < optionalLayerArray.length; i++) {
                // not contained add them to the end
                if (!optionalLayerContains[i]) {
                    currentLayer = optionalLayerArray[i];
                    if (currentLayer != null) {
                        addLayer(currentLayer);
                    }
                }
            }

            // A color set through setBackgroundColor survives; otherwise the theme color is read
            // again.
            if (this.backgroundColor == null || !this.hasBackgroundColor) {
                initBackgroundColor();
            }

            // Runs last so the initial state includes the reordered list and the background color.
            saveInitialState();
        } else {
            // Without a state handler the layers are only resolved and attached in stored order;
            // none are added or removed.
            for (int i = 0, size = layerList.size(); i < size; i++) {
                attachLayerAt(i);
            }
        }
    }

    /**
     * Attaches every layer to the editor, so each one's controller joins the stage.
     */
    public void initLayers() {
        List<AbsLayerSettings> layers;
        lockRead();
        try {
            layers = new ArrayList<>(layerList);
        } finally {
            unlockRead();
        }
        for (AbsLayerSettings layer : layers) {
            layer.attachLayer();
        }
    }

    public final void attachLayerAt(int position) {
        AbsLayerSettings currentLayer;
        writeLock.lock();
        try {
            StateContext stateContext = getStateContext();
            currentLayer = layerList.get(position);
            if (currentLayer instanceof AbsStaticLayerReferance) {
                // References are resolved against the state context here, against the state
                // handler in updateLocks.
                currentLayer = ((AbsStaticLayerReferance) currentLayer).findLayerSettings(stateContext);
                layerList.set(position, currentLayer);
            }
            currentLayer.attachToStateHandler(stateContext);
        } finally {
            writeLock.unlock();
        }
        currentLayer.attachLayer();
    }

    public void initBackgroundColor() {
        if (hasBackgroundColor) {
            return;
        }
        // The theme's background attribute is used; the resource color applies when the theme does
        // not define it.
        int colorResId = getStateModel(UiConfigTheme.class).getThemeResId();
        TypedArray a = AppContextProvider.getAppContext().obtainStyledAttributes(
                colorResId,
                new int[]{AttrIds.backgroundColor});
        int color = a.getColor(0, AppContextProvider.getAppResources().getColor(ColorIds.backgroundColor));
        // The color is read before recycling; the array must not be used after this.
        a.recycle();
        setBackgroundColor(color);
        // the theme color does not count as a set background color
        hasBackgroundColor = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Equality covers the superclass fields and the layer list only; the background color is
        // not compared. hashCode uses the same fields.
        if (!super.equals(o)) {
            return false;
        }

        LayerListSettings other = (LayerListSettings) o;

        try {
            readLock.lock();

            // Only this object's read lock is held; the other list is read without its lock.
            return layerList.equals(other.layerList);
        }
        finally {
            unlockRead();
        }
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + layerList.hashCode();
    }

    public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
        @Override
        public LayerListSettings createFromParcel(Parcel in) {
            return new LayerListSettings(in);
        }

        @Override
        public LayerListSettings[] newArray(int size) {
            return new LayerListSettings[size];
        }
    };

    /**
     * Dispatches the preview dirty event.
     */
    public void notifyPreviewDirty() {
        dispatchEvent("LayerListSettings.PREVIEW_DIRTY");
    }

    /**
     * This method will add the layer to the end of the layer list and select it.
     *
     * @param settings The layer as new selected layer
     * @return this for chaining
     * @see #addLayer(AbsLayerSettings)
     * @see #setSelectedLayer(AbsLayerSettings)
     */
    public LayerListSettings addAndSelectLayer(AbsLayerSettings settings) {
        addLayer(settings);
        return setSelectedLayer(settings);
    }

    /**
     * Moves the layer to the end of the layer list, if it is not there already.
     *
     * @param layer The layer to move
     * @return this for chaining
     */
    public LayerListSettings bringToFront(AbsLayerSettings layer) {
        if (layer != null) {
            // BRING_TO_FRONT is sent even when the layer is already last or not in the list;
            // LAYER_LIST only after a move.
            dispatchEvent("LayerListSettings.BRING_TO_FRONT");

            boolean needNotify = false;
            writeLock.lock();
            try {
                // A layer not in the list is left where it is.
                int index = layerList.lastIndexOf(layer);
                if (index >= 0 && index != layerList.getLastIndex()) {
                    layerList.remove(layer);
                    layerList.add(layer);
                    needNotify = true;
                }
            }
            finally {
                writeLock.unlock();
            }
            if (needNotify) {
                dispatchEvent("LayerListSettings.LAYER_LIST");
            }
        }
        return this;
    }
}
