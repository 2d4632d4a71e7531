package ly.img.android.pesdk.ui.panels;

import java.util.ArrayList;

import app.editor.tools.TextOptionPanelBase;
import app.ui.option.ColorOption;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import state.StateHandler;
import textui.TextLayouts;
import tools.ToolType;

/**
 * The text background colour panel ("imgly_tool_text_background_color"), opened from the text
 * options: it sets the colour of the box behind the selected text from the background colour list
 * of the text tool's config, whose transparent entry removes the box.
 */
public class ColorOptionTextBackgroundToolPanel extends TextOptionPanelBase {

    public ColorOptionTextBackgroundToolPanel(StateHandler stateHandler) {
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
        return getTextConfig().getTextBackgroundColorList();
    }

    @Override
    protected int getCurrentColor() {
        TextLayerSettings layer = getCurrentTextLayerSettings();
        return layer != null ? layer.getBackgroundColor() : getTextConfig().resolveTextBackgroundColor();
    }

    @Override
    protected void onColorSelected(int color) {
        TextLayerSettings layer = getCurrentTextLayerSettings();
        if (layer != null) {
            layer.setBackgroundColor(color);
        }
    }
}
