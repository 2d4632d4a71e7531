/*
 * Layer settings for UI-only layers. isUILayer reports true, and activating with updateState makes
 * this the list's active layer rather than the selected one.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

/**
 * Base config class for UI layer related states definition.
 */
public abstract class AbsUILayerState extends AbsLayerSettings {
    public AbsUILayerState() {
        // Goes through the deprecated Class constructor, whose body is empty, rather than the
        // Parcel one.
        super(Enum.class);
    }

    public AbsUILayerState(Parcel pc) {
        super(pc);
    }

    /**
     * Same steps as the base version, except that activation selects through setActiveLayer.
     * Deactivation still uses clearLayerReferences.
     */
    @Override
    public void setActive(boolean active, boolean updateState) {
        // A repeated call with the current value returns at once, with no effect on the list or
        // controller.
        if (this.active != active) {
            this.active = active;
            if (active) {
                Integer titleResId = getTitleResId();
                if (titleResId != null) {
                    getStateModel(EditorShowState.class).setCanvasMode(titleResId);
                }

                if (updateState) {
                    getLayerList().setActiveLayer(this);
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

    @Override
    public void setActiveAndNotify(boolean activate) {
        // Always passes updateState true, so the layer list follows every change.
        setActive(activate, true);
    }

    @Override
    public boolean isUILayer() {
        return true;
    }

}
