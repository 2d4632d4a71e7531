package ly.img.android.pesdk.ui.panels;

import java.util.ArrayList;

import app.ui.option.ColorOption;
import brushui.BrushLayouts;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import state.StateHandler;

/**
 * The brush colour panel ("imgly_tool_brush_color"), opened from the brush panel's colour option:
 * it sets the colour of the strokes painted from now on. It keeps its own history level above the
 * brush panel's, so cancelling it puts back the colour the brush had when it opened.
 */
public class ColorOptionBrushToolPanel extends ColorOptionToolPanel {

    private final BrushSettings brushSettings;
    private final UiConfigBrush uiConfig;

    public ColorOptionBrushToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        brushSettings = stateHandler.getStateModel(BrushSettings.class);
        uiConfig = stateHandler.getStateModel(UiConfigBrush.class);
    }

    @Override
    public ArrayList<ColorOption> getColorList() {
        return uiConfig.getColorList();
    }

    @Override
    protected int getCurrentColor() {
        return brushSettings.getColorOrDefault();
    }

    @Override
    protected void onColorSelected(int color) {
        brushSettings.setBrushColor(color);
    }

    @Override
    public int getLayoutResource() {
        return BrushLayouts.brushColorPanel;
    }

    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{BrushSettings.class};
    }

    /**
     * One above the brush panel's level 1, so leaving this panel keeps the brush panel's history.
     */
    @Override
    public int getHistoryLevel() {
        return 2;
    }
}
