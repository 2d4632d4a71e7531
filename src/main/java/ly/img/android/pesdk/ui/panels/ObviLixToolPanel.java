package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Iterator;

import app.obvilix.TextLayout;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateObviLix;
import state.StateHandler;
import textdesignres.ObviLixIds;
import textdesignui.ObviLixLayouts;
import tools.ToolType;

/**
 * Text entry of the text design tool ("imgly_tool_text_design"). Opened with a text design layer
 * as the current layer, it edits that design's text; otherwise it makes a new text design.
 * <p>
 * Accepting a new, non-empty text adds a text design layer in the design last chosen
 * ({@link UiStateObviLix}), selects it and opens its options. Accepting an edited text writes it
 * into the layer and returns to the design's options; an edited text left empty removes the
 * layer. Empty new texts and cancelling change nothing.
 */
public class ObviLixToolPanel extends AbstractToolPanel {

    public static final int LAYOUT_RESOURCE = ObviLixLayouts.obviLixPanel;

    private static final int HISTORY_LEVEL = 2;

    private final LayerListSettings layerListSettings;
    private final UiStateObviLix uiStateObviLix;
    private final AssetConfig assetConfig;

    private EditText textInput;
    private ObviLixLayerSettings editedLayer;

    /**
     * Set once the panel has handled accept or cancel, so the tool stack may remove it.
     */
    private boolean leaving = false;

    public ObviLixToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        uiStateObviLix = stateHandler.getStateModel(UiStateObviLix.class);
        assetConfig = stateHandler.getStateModel(AssetConfig.class);
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    /**
     * Above the level of the options panel it may be opened from, so leaving this panel keeps
     * that panel's undo steps.
     */
    @Override
    public int getHistoryLevel() {
        return HISTORY_LEVEL;
    }

    @Override
    public ToolType feature() {
        return ToolType.TEXT_DESIGN;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        AbsLayerSettings currentLayer = layerListSettings.getActiveOrSelectedLayer();
        editedLayer = currentLayer instanceof ObviLixLayerSettings ? (ObviLixLayerSettings) currentLayer : null;

        textInput = view.findViewById(ObviLixIds.TEXT_INPUT);
        if (textInput != null) {
            textInput.setText(editedLayer != null ? editedLayer.getText() : "");
            textInput.setSelection(textInput.getText().length());
            textInput.requestFocus();
            textInput.post(this::showKeyboard);
        }
    }

    @Override
    protected int onBeforeDetach(View view, boolean revert) {
        hideKeyboard();
        return super.onBeforeDetach(view, revert);
    }

    /**
     * Accept and cancel first reach {@link #onDetachPrevented}, which applies the text and then
     * leaves.
     */
    @Override
    public boolean canDetach() {
        return leaving;
    }

    @Override
    public void onDetachPrevented(Boolean revert) {
        if (Boolean.TRUE.equals(revert)) {
            leave();
        } else {
            applyText();
        }
    }

    /**
     * Writes the entered text into the edited layer, or makes a new text design layer from it.
     */
    private void applyText() {
        String text = textInput != null ? textInput.getText().toString().trim() : "";
        UiStateMenu menuState = getMenuState();
        if (editedLayer != null) {
            if (text.isEmpty()) {
                layerListSettings.removeLayer(editedLayer);
                leaving = true;
                menuState.popToRoot();
            } else {
                editedLayer.setText(text);
                // setText sends no event; the layer lays the design out again on CONFIG.
                editedLayer.dispatchEvent("ObviLixLayerSettings.CONFIG");
                showOptions(editedLayer);
            }
            return;
        }
        TextLayout design = text.isEmpty() ? null : findDesign(uiStateObviLix.getDesignName());
        if (design == null) {
            leave();
            return;
        }
        ObviLixLayerSettings layer = new ObviLixLayerSettings(design);
        layer.setText(text);
        layerListSettings.addAndSelectLayer(layer);
        showOptions(layer);
    }

    /**
     * Returns to the options panel of the layer when this panel was opened from it, or else
     * replaces this panel with it.
     */
    private void showOptions(ObviLixLayerSettings layer) {
        UiStateMenu menuState = getMenuState();
        String optionsToolId = layer.getLayerName();
        UiStateMenu.ToolStackEntry below = menuState.getEntryBefore(this);
        leaving = true;
        if (below != null && optionsToolId.equals(below.panelData.getId())) {
            menuState.leaveTool(false);
        } else {
            menuState.replaceToolById(optionsToolId);
        }
    }

    /**
     * Leaves without changing anything.
     */
    private void leave() {
        leaving = true;
        getMenuState().leaveTool(true);
    }

    /**
     * @return the registered design with id {@code name}, else the first registered design, or
     * null when none is registered
     */
    private TextLayout findDesign(String name) {
        TextLayout design = name != null ? assetConfig.getAsset(TextLayout.class, name) : null;
        if (design == null) {
            Iterator<TextLayout> designs = assetConfig.getOrCreateAssetList(TextLayout.class).iterator();
            design = designs.hasNext() ? designs.next() : null;
        }
        return design;
    }

    private UiStateMenu getMenuState() {
        return getStateHandler().getStateModel(UiStateMenu.class);
    }

    private void showKeyboard() {
        if (textInput == null || !isAttached()) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) textInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        if (textInput == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) textInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
        textInput.clearFocus();
    }

    // Panel animations

    @Override
    protected Animator createShowAnimator(View view) {
        return createSlideAnimator(view, true);
    }

    @Override
    protected Animator createExitAnimator(View view) {
        return createSlideAnimator(view, false);
    }
}
