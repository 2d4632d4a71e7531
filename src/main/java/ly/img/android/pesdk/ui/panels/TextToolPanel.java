package ly.img.android.pesdk.ui.panels;

import android.widget.EditText;

import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import state.StateHandler;
import textui.TextIds;
import textui.TextLayouts;
import tools.ToolType;

/**
 * Text entry of the text tool ("imgly_tool_text"). A new text starts from the text tool's state
 * ({@link UiStateText}), with the default text selected so that typing replaces it, and becomes a
 * text layer in the current colour, alignment and font size of {@link UiStateText}, with the
 * default font and background colour of {@link UiConfigText}.
 */
public class TextToolPanel extends TextEntryToolPanel<TextLayerSettings> {

    public static final int LAYOUT_RESOURCE = TextLayouts.textPanel;

    private final UiStateText uiStateText;
    private final UiConfigText uiConfigText;

    public TextToolPanel(StateHandler stateHandler) {
        super(stateHandler, TextLayerSettings.class, TextIds.textInput);
        uiStateText = stateHandler.getStateModel(UiStateText.class);
        uiConfigText = stateHandler.getStateModel(UiConfigText.class);
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    @Override
    public ToolType feature() {
        return ToolType.TEXT;
    }

    @Override
    protected void showText(EditText input, TextLayerSettings editedLayer) {
        if (editedLayer != null) {
            input.setText(editedLayer.getText());
            input.setSelection(input.getText().length());
        } else {
            input.setText(uiStateText.getText());
            input.selectAll();
        }
    }

    @Override
    protected void writeText(TextLayerSettings layer, String text) {
        layer.setText(text);
    }

    @Override
    protected TextLayerSettings createLayer(String text) {
        TextLayerSettings layer = new TextLayerSettings(
                text,
                uiConfigText.getDefaultFontId(),
                uiStateText.getColor(),
                uiConfigText.resolveTextBackgroundColor(),
                uiStateText.getAlignment());
        layer.setTextSize(uiStateText.getFontSize() / 100d);
        return layer;
    }
}
