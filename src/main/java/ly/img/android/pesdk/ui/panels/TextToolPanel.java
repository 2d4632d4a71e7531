package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import state.StateHandler;
import textui.TextIds;
import textui.TextLayouts;
import tools.ToolType;

/**
 * Text entry of the text tool ("imgly_tool_text"). Opened with a text layer as the current layer,
 * it edits that layer's text; otherwise it starts a new text from the text tool's state
 * ({@link UiStateText}), with the default text selected so that typing replaces it.
 * <p>
 * Accepting a new, non-empty text adds a text layer in the current colour, alignment and font size
 * of {@link UiStateText}, with the default font and background colour of {@link UiConfigText},
 * selects it and opens its options. Accepting an edited text writes it into the layer and returns
 * to the layer's options; an edited text left empty removes the layer. Empty new texts and
 * cancelling change nothing.
 */
public class TextToolPanel extends AbstractToolPanel {

    public static final int LAYOUT_RESOURCE = TextLayouts.textPanel;

    private static final int HISTORY_LEVEL = 2;

    private final LayerListSettings layerListSettings;
    private final UiStateText uiStateText;
    private final UiConfigText uiConfigText;

    private EditText textInput;
    private TextLayerSettings editedLayer;

    /**
     * Set once the panel has handled accept or cancel, so the tool stack may remove it.
     */
    private boolean leaving = false;

    public TextToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        uiStateText = stateHandler.getStateModel(UiStateText.class);
        uiConfigText = stateHandler.getStateModel(UiConfigText.class);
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
        return ToolType.TEXT;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        AbsLayerSettings currentLayer = layerListSettings.getActiveOrSelectedLayer();
        editedLayer = currentLayer instanceof TextLayerSettings ? (TextLayerSettings) currentLayer : null;

        textInput = view.findViewById(TextIds.textInput);
        if (textInput != null) {
            if (editedLayer != null) {
                textInput.setText(editedLayer.getText());
                textInput.setSelection(textInput.getText().length());
            } else {
                textInput.setText(uiStateText.getText());
                textInput.selectAll();
            }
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
     * Writes the entered text into the edited layer, or makes a new text layer from it.
     */
    private void applyText() {
        String text = textInput != null ? textInput.getText().toString() : "";
        boolean empty = text.trim().isEmpty();
        if (editedLayer != null) {
            if (empty) {
                layerListSettings.removeLayer(editedLayer);
                leaving = true;
                getMenuState().popToRoot();
            } else {
                editedLayer.setText(text);
                showOptions(editedLayer);
            }
            return;
        }
        if (empty) {
            leave();
            return;
        }
        TextLayerSettings layer = new TextLayerSettings(
                text,
                uiConfigText.getDefaultFontId(),
                uiStateText.getColor(),
                uiConfigText.resolveTextBackgroundColor(),
                uiStateText.getAlignment());
        layer.setTextSize(uiStateText.getFontSize() / 100d);
        layerListSettings.addAndSelectLayer(layer);
        showOptions(layer);
    }

    /**
     * Returns to the options panel of the layer when this panel was opened from it, or else
     * replaces this panel with it.
     */
    private void showOptions(TextLayerSettings layer) {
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
