/*
 * Holds the chosen design name and variant, each null until set or first read, when the default
 * from UiConfigObviLix (fetched in onBind) is stored and returned. Reading before onBind throws
 * NullPointerException because the config is still null.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

import state.StateHandler;

public class UiStateObviLix extends ImglyState {

    public UiConfigObviLix obviLixConfig = null;

    public String designName = null;
    public Integer designVariant = null;

    public String getDesignName() {
        if (designName == null) {
            designName = obviLixConfig.getDefaultDesignName();
        }
        return designName;
    }

    public int getDesignVariant() {
        // Passing null to setDesignVariant brings back the config default on the next read; the
        // stored Integer is unboxed on return.
        if (designVariant == null) {
            designVariant = obviLixConfig.getDefaultDesignVariant();
        }
        return designVariant;
    }

    public UiStateObviLix setDesignVariant(Integer designVariant) {
        this.designVariant = designVariant;
        return this;
    }

    public UiStateObviLix setDesignName(String designName) {
        this.designName = designName;
        return this;
    }

    @Override
    public void onBind(StateHandler stateHandler) {
        obviLixConfig = stateHandler.getStateModel(UiConfigObviLix.class);
    }
}
