package ly.img.android.pesdk.ui.panels;

import android.widget.EditText;

import java.util.Iterator;

import app.obvilix.TextLayout;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiStateObviLix;
import state.StateHandler;
import textdesignres.ObviLixIds;
import textdesignui.ObviLixLayouts;
import tools.ToolType;

/**
 * Text entry of the text design tool ("imgly_tool_text_design"). A new, non-empty text becomes a
 * text design layer in the design last chosen ({@link UiStateObviLix}); texts are taken trimmed.
 */
public class ObviLixToolPanel extends TextEntryToolPanel<ObviLixLayerSettings> {

    public static final int LAYOUT_RESOURCE = ObviLixLayouts.obviLixPanel;

    private final UiStateObviLix uiStateObviLix;
    private final AssetConfig assetConfig;

    public ObviLixToolPanel(StateHandler stateHandler) {
        super(stateHandler, ObviLixLayerSettings.class, ObviLixIds.TEXT_INPUT);
        uiStateObviLix = stateHandler.getStateModel(UiStateObviLix.class);
        assetConfig = stateHandler.getStateModel(AssetConfig.class);
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    @Override
    public ToolType feature() {
        return ToolType.TEXT_DESIGN;
    }

    @Override
    protected String enteredText() {
        return super.enteredText().trim();
    }

    @Override
    protected void showText(EditText input, ObviLixLayerSettings editedLayer) {
        input.setText(editedLayer != null ? editedLayer.getText() : "");
        input.setSelection(input.getText().length());
    }

    @Override
    protected void writeText(ObviLixLayerSettings layer, String text) {
        layer.setText(text);
        // setText sends no event; the layer lays the design out again on CONFIG.
        layer.dispatchEvent("ObviLixLayerSettings.CONFIG");
    }

    /**
     * @return a layer of the text in the design last chosen, or null when no design is registered
     */
    @Override
    protected ObviLixLayerSettings createLayer(String text) {
        TextLayout design = findDesign(uiStateObviLix.getDesignName());
        if (design == null) {
            return null;
        }
        ObviLixLayerSettings layer = new ObviLixLayerSettings(design);
        layer.setText(text);
        return layer;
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
}
