/*
 * Shows a horizontal list of design options and a row of quick options for the current
 * ObviLixLayerSettings layer. On attach it takes both lists from UiConfigObviLix, gives each an
 * EntityAdapter with an inner click listener, and marks the design the layer already uses. A
 * design click resolves the option against the TextLayout asset list, sets it on the layer with a
 * fresh seed and saves local state. A quick option click is routed by its mode to the invert
 * toggle, adding or removing the layer, undo, redo or pushing the text design tool. The
 * designSettings field is captured on attach and refresh and used by setSelection and
 * toggleOption, while the other actions read the current layer again through findDesignSettings.
 */
package ly.img.android.pesdk.ui.panels;

import textdesignres.ObviLixIds;
import textdesignui.ObviLixLayouts;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import app.obvilix.TextLayout;
import options.CheckableOption;
import app.ui.option.FocusBaseItem;
import app.ui.option.ObviLixOption;
import app.ui.option.ToggleOption;

import common.OptionList;

import adapter.EntityAdapter;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateObviLix;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.ViewHideListener;

import state.StateHandler;

public class ObviLixOptionToolPanel extends AbstractToolPanel {

    /**
     * Layout inflated for this panel, returned by getLayoutResource.
     */
    public static final int layoutResId = ObviLixLayouts.obviLixOptionsPanel;
    public LayerListSettings layerSettings;
    public UiStateObviLix uiState;
    public UiConfigObviLix uiConfig;
    /**
     * Stays null when the active or selected layer is not an ObviLixLayerSettings; setSelection
     * and the checkbox sync in onAttached then do nothing.
     */
    public ObviLixLayerSettings designSettings;
    public HorizontalListView designList;
    public EntityAdapter designAdapter;
    /**
     * Null until onAttached runs, which is why setSelection checks it before looking up a design.
     */
    public OptionList<ObviLixOption> designAssets;
    public HorizontalListView quickOptionList;
    /**
     * Null until onAttached finds a quick option list in the layout; updateToggleOptions and
     * updateHistoryOptions return early while it is null.
     */
    public ArrayList<FocusBaseItem> quickOptions;
    public EntityAdapter quickOptionAdapter;
    public AssetConfig assetConfig;

    /**
     * Only the state models are fetched here; views, adapters and designSettings wait for
     * onAttached.
     */
    public ObviLixOptionToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        layerSettings = getStateHandler().getStateModel(LayerListSettings.class);
        uiConfig = getStateHandler().getStateModel(UiConfigObviLix.class);
        assetConfig = getStateHandler().getStateModel(AssetConfig.class);
        uiState = getStateHandler().getStateModel(UiStateObviLix.class);
    }

    @Override
    public int getLayoutResource() {
        return layoutResId;
    }

    @Override
    public void onAttached(Context context, View rootView) {
        super.onAttached(context, rootView);
        // Read before setSelection below, which needs it to find the design item.
        designAssets = uiConfig.getDesignOptions();
        designList = rootView.findViewById(ObviLixIds.LIST);
        quickOptionList = rootView.findViewById(ObviLixIds.QUICK_OPTIONS);

        designAdapter = new EntityAdapter();
        designAdapter.setItems(designAssets);
        designAdapter.setOnItemClickListener(new DesignClickListener());
        if (layerSettings.getActiveOrSelectedLayer() instanceof ObviLixLayerSettings) {
            designSettings = (ObviLixLayerSettings) layerSettings.getActiveOrSelectedLayer();
        }
        // The selection is put on designAdapter before that adapter is set on designList further
        // down.
        setSelection();

        if (quickOptionList != null) {
            quickOptions = createQuickOptionList();
            quickOptionAdapter = new EntityAdapter();
            quickOptionAdapter.setItems(quickOptions);
            quickOptionAdapter.setOnItemClickListener(new QuickOptionClickListener());
            quickOptionList.setAdapter(quickOptionAdapter);
            // Each CheckableOption is checked to match the layer's inverted flag; with no design
            // layer the options keep the state they came with.
            for (FocusBaseItem item : quickOptions) {
                if (item instanceof CheckableOption && designSettings != null) {
                    ((CheckableOption) item).setChecked(designSettings.isObviLixInverted());
                }
            }
        }

        if (designList != null) {
            designList.setAdapter(designAdapter);
        }
    }

    @Override
    public int onBeforeDetach(View rootView, boolean forResult) {
        // The current design layer, if any, is made inactive with notification before the base
        // class detaches.
        AbsLayerSettings settingsEntity = findDesignSettings();
        if (settingsEntity != null) {
            settingsEntity.setActiveAndNotify(false);
        }

        return super.onBeforeDetach(rootView, forResult);
    }

    @Override
    public void onDetached() {
    }

    /**
     * Reset the design selection ui
     */
    @Override
    public void refresh() {
        // When the current layer is not a design layer, the earlier designSettings and selection
        // are kept.
        if (layerSettings.getActiveOrSelectedLayer() instanceof ObviLixLayerSettings) {
            designSettings = (ObviLixLayerSettings) layerSettings.getActiveOrSelectedLayer();
            setSelection();
        }
    }

    /**
     * Update the enabled state of the toggle options
     */
    public void updateToggleOptions() {
        if (quickOptions == null)
            return;

        for (FocusBaseItem focusBaseItem : quickOptions) {
            if (focusBaseItem instanceof ToggleOption) {
                ToggleOption option = (ToggleOption) focusBaseItem;
                // Mode 1 is the quick option that QuickOptionClickListener routes to
                // commitSettings; it is disabled once the current layer is in the layer list,
                // where commitSettings would do nothing.
                if (option.getMode() == 1) {
                    AbsLayerSettings currentLayer = layerSettings.getActiveOrSelectedLayer();
                    option.setEnabled(!isInLayerList(currentLayer));
                }
                // Every ToggleOption is redrawn, including ones whose enabled state was not
                // touched.
                quickOptionAdapter.updateItem(option);
            }
        }
    }

    /**
     * @return true when the layer is in the layer list
     */
    private boolean isInLayerList(AbsLayerSettings layer) {
        // The read lock is held around the contains check; the finally block releases it even if
        // the check throws.
        layerSettings.lockRead();
        try {
            // A null layer gives false without reading the list.
            return layer != null && layerSettings.getLayerList().contains(layer);
        } finally {
            layerSettings.unlockRead();
        }
    }

    /**
     * Update the undo and redo status
     *
     * @param stateHandler the history state
     */
    public void updateHistoryOptions(HistoryState stateHandler) {
        if (quickOptions == null)
            return;

        for (FocusBaseItem focusBaseItem : quickOptions) {
            if (focusBaseItem instanceof ToggleOption) {
                ToggleOption option = (ToggleOption) focusBaseItem;
                // 4 is redo, 3 is undo
                if (option.getMode() == 4 || option.getMode() == 3) {
                    // For example, an undo option with canUndo(1) false ends up disabled, and a
                    // redo option is judged only by canRedo(1).
                    boolean state =
                            (option.getMode() == 4 && stateHandler.canRedo(1)) ||
                                    ((option.getMode() == 3 && stateHandler.canUndo(1)));
                    option.setEnabled(state);
                }
                quickOptionAdapter.updateItem(option);
            }
        }
    }

    public void onMenuStateChanged(UiStateMenu menuState) {
        // Local state is saved only when the current tool's panel class is exactly this panel's
        // class.
        if (menuState.getCurrentToolData().panelClass == this.getClass()) {
            saveLocalState();
        }
    }

    public void onMenuVisibilityChanged(UiStateMenu menuState) {
        if (quickOptionList != null) {
            // Shown only while this instance is the menu's current panel; INVISIBLE keeps the
            // row's space in the layout.
            quickOptionList.setVisibility(menuState.getCurrentPanel() == this ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        // Undo and redo for this panel cover only LayerListSettings.
        return new Class[]{LayerListSettings.class};
    }

    /**
     * Select the current design in the list
     */
    public void setSelection() {
        // refresh() may come before the panel is attached and its list is made.
        if (designSettings != null && designAssets != null) {
            // The layer's TextLayout id is the key looked up in designAssets to find the matching
            // list item.
            TextLayout textLayout = designSettings.getStickerConfig();
            String name = textLayout.getId();
            final ObviLixOption designItem = designAssets.findOption(name);
            designAdapter.selectItem(designItem);
            designList.scrollItemToVisibleArea(designItem);
        }
    }

    @Override
    public Animator createExitAnimator(View rootView) {
        // Fades the whole root view out and slides it down by the design list's height over 300
        // ms; ViewHideListener is given the root view.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rootView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(rootView, "translationY", 0, designList.getHeight())
        );
        set.addListener(new ViewHideListener(rootView));
        set.setDuration(300L);
        return set;
    }

    @Override
    public Animator createShowAnimator(View rootView) {
        AnimatorSet set = new AnimatorSet();
        // Unlike the exit animation, the show animation works on the two lists, fading each in and
        // sliding it up from its own height.
        set.playTogether(
                ObjectAnimator.ofFloat(designList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(quickOptionList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(designList, "translationY", designList.getHeight(), 0),
                ObjectAnimator.ofFloat(quickOptionList, "translationY", quickOptionList.getHeight(), 0)
        );
        set.addListener(new ViewHideListener(designList, quickOptionList));
        set.setDuration(300L);
        return set;
    }

    /**
     * Creates the quick option list
     * @return quick option list
     */
    public ArrayList<FocusBaseItem> createQuickOptionList() {
        return uiConfig.getQuickOptions();
    }

    public ObviLixLayerSettings findDesignSettings() {
        // Reads the current layer on every call, so it may differ from the designSettings field
        // captured earlier.
        AbsLayerSettings currentSettings = layerSettings.getActiveOrSelectedLayer();
        if (currentSettings instanceof ObviLixLayerSettings) {
            return ((ObviLixLayerSettings) currentSettings);
        }
        return null;
    }

    public UiStateMenu getUiStateMenu() {
        return getStateHandler().getStateModel(UiStateMenu.class);
    }

    public void onDesignChanged() {
        // Ignored while the panel is not attached; otherwise the end state is saved before the
        // text design tool is pushed.
        if (isAttached()) {
            saveEndState();
            openDesignMenu();
        }
    }

    public void commitSettings() {
        ObviLixLayerSettings settingsEntity = findDesignSettings();
        // Nothing happens unless the current layer is a text design not yet in the layer list.
        if (settingsEntity != null && !isInLayerList(settingsEntity)) {
            // The layer is added first, then local state is saved.
            layerSettings.addLayer(settingsEntity);
            saveLocalState();
        }
    }

    public void finishSettingsChange() {
        final ObviLixLayerSettings settingsEntity = findDesignSettings();
        // With no current design layer nothing is removed and no end state is saved.
        if (settingsEntity != null) {
            layerSettings.removeLayer(settingsEntity);
            saveEndState();
        }
    }

    public void openDesignMenu() {
        UiStateMenu uiStateMenu = getUiStateMenu();
        // Pushes the text entry over this panel, so the design stays selected for it.
        uiStateMenu.pushToolById("imgly_tool_text_design");
    }

    public void closeDesignMenu() {
        openDesignMenu();
    }

    /**
     * Toggles the inverted state of the text design
     * @param option the invert option
     */
    public void toggleOption(CheckableOption option) {
        // Works on the designSettings field captured at attach or refresh, not on the layer
        // findDesignSettings would return now.
        ObviLixLayerSettings obviLixLayerSettings = designSettings;
        boolean isInvert = obviLixLayerSettings.isObviLixInverted();
        obviLixLayerSettings.setObviLixInverted(!isInvert);
        // The checked state is read back from the layer after the flip, so option and layer stay
        // in step.
        option.setChecked(designSettings.isObviLixInverted());
        quickOptionAdapter.updateItem(option);
    }

    /**
     * Handles the click event for a design item
     */
    public class DesignClickListener implements EntityAdapter.OnItemClickListener<ObviLixOption> {
        @Override
        public void onItemClick(ObviLixOption item) {
            // Nothing changes when there is no current design layer or the option does not resolve
            // to a TextLayout.
            ObviLixLayerSettings settingsEntity = findDesignSettings();
            TextLayout source = item.resolve(assetConfig.getOrCreateAssetList(TextLayout.class));
            if (settingsEntity != null && source != null) {
                uiState.setDesignName(source.getId());
                settingsEntity.setStickerConfig(source);
                // Seeding with System.nanoTime gives a new seed on each click, even when the same
                // design is picked again.
                settingsEntity.setSeed(System.nanoTime());
                saveLocalState();
            }
        }
    }


    /**
     * Handles the quick option clicks
     */
    public class QuickOptionClickListener implements EntityAdapter.OnItemClickListener<FocusBaseItem> {
        @Override
        public void onItemClick(FocusBaseItem item) {
            // Modes not listed here are ignored; mode 0 casts the item to CheckableOption.
            switch (item.getMode()) {
                case 0:
                    toggleOption((CheckableOption) item);
                    break;
                case 1:
                    commitSettings();
                    break;
                case 2:
                    finishSettingsChange();
                    break;
                case 4:
                    redoLocalState();
                    break;
                case 3:
                    undoLocalState();
                    break;
                case 5:
                    closeDesignMenu();
                    break;
            }
        }
    }
}
