package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import state.StateHandler;

/**
 * Text entry of a tool whose layers hold a text (text, text design). Opened with such a layer as
 * the current layer, it edits that layer's text; otherwise it makes a new layer from the text.
 * <p>
 * Accepting a new, non-empty text adds the layer that {@link #createLayer} makes as a step of the
 * editor's history, selects it and opens its options. Accepting an edited text writes it into the
 * layer and returns to the layer's options; an edited text left empty removes the layer. Empty new
 * texts and cancelling change nothing.
 *
 * @param <L> the layers of the tool
 */
public abstract class TextEntryToolPanel<L extends AbsLayerSettings> extends AbstractToolPanel {

    private static final int HISTORY_LEVEL = 2;

    private final Class<L> layerClass;
    private final int textInputId;
    protected final LayerListSettings layerListSettings;

    private EditText textInput;
    private L editedLayer;

    /**
     * Set once the panel has handled accept or cancel, so the tool stack may remove it.
     */
    private boolean leaving = false;

    protected TextEntryToolPanel(StateHandler stateHandler, Class<L> layerClass, int textInputId) {
        super(stateHandler);
        this.layerClass = layerClass;
        this.textInputId = textInputId;
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
    }

    /**
     * Shows the text to start from in the input.
     *
     * @param editedLayer the layer whose text is edited, or null for a new text
     */
    protected abstract void showText(EditText input, L editedLayer);

    /**
     * Writes an edited, non-empty text into its layer.
     */
    protected abstract void writeText(L layer, String text);

    /**
     * @return a new layer of the non-empty text, or null to leave without one
     */
    protected abstract L createLayer(String text);

    /**
     * @return the text entered, as the layers take it
     */
    protected String enteredText() {
        return textInput != null ? textInput.getText().toString() : "";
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
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        AbsLayerSettings currentLayer = layerListSettings.getActiveOrSelectedLayer();
        editedLayer = layerClass.isInstance(currentLayer) ? layerClass.cast(currentLayer) : null;

        textInput = view.findViewById(textInputId);
        if (textInput != null) {
            showText(textInput, editedLayer);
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
     * Writes the entered text into the edited layer, or makes a new layer from it.
     */
    private void applyText() {
        String text = enteredText();
        boolean empty = text.trim().isEmpty();
        if (editedLayer != null) {
            if (empty) {
                layerListSettings.removeLayer(editedLayer);
                // Emptying a text removes it as Delete does: a step of the editor's own history.
                saveEditorStep();
                leaving = true;
                getMenuState().popToRoot();
            } else {
                writeText(editedLayer, text);
                showOptions(editedLayer);
            }
            return;
        }
        L layer = empty ? null : createLayer(text);
        if (layer == null) {
            leave();
            return;
        }
        layerListSettings.addAndSelectLayer(layer);
        // A new layer is a step of the editor's own history, as a picked sticker is.
        saveEditorStep();
        showOptions(layer);
    }

    private void saveEditorStep() {
        getStateHandler().getStateModel(HistoryState.class).recordSnapshot(0, getHistorySettings());
    }

    /**
     * Returns to the options panel of the layer when this panel was opened from it, or else
     * replaces this panel with it.
     */
    private void showOptions(L layer) {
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
