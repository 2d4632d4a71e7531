package ly.img.android.pesdk.ui.panels;

import java.util.ArrayList;

import app.editor.tools.TextOptionPanelBase;
import app.ui.option.ColorOption;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import state.StateHandler;
import textui.TextLayouts;
import tools.ToolType;

/**
 * The text colour panel ("imgly_tool_text_foreground_color"), opened from the text options: it
 * sets the colour of the selected text from the text colour list of the text tool's config. The
 * colour is also kept as the colour of the next new text.
 */
public class ColorOptionTextForegroundToolPanel extends TextOptionPanelBase {

    public ColorOptionTextForegroundToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    public int getLayoutResource() {
        return TextLayouts.textColorPanel;
    }

    @Override
    public ToolType feature() {
        return ToolType.TEXT;
    }

    @Override
    public ArrayList<ColorOption> getColorList() {
        return getTextConfig().getTextColorList();
    }

    @Override
    protected int getCurrentColor() {
        TextLayerSettings layer = getCurrentTextLayerSettings();
        return layer != null ? layer.getColor() : getUiStateText().getColor();
    }

    @Override
    protected void onColorSelected(int color) {
        TextLayerSettings layer = getCurrentTextLayerSettings();
        if (layer != null) {
            layer.setColor(color);
        }
        getUiStateText().setColor(color);
    }
}
