package ly.img.android.pesdk.ui.panels;

import app.editor.tools.StickerOptionPanelBase;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import state.StateHandler;

/**
 * The sticker tint colour panel ("imgly_tool_sticker_tint_color"), opened from the sticker options
 * panel for a sticker shown as a solid shape: the chosen colour fills the sticker's shape.
 * Transparent takes the tint away.
 */
public class ColorOptionStickerTintToolPanel extends StickerOptionPanelBase {

    public ColorOptionStickerTintToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected int getCurrentColor() {
        ImageStickerLayerSettings sticker = getStickerLayerSettings();
        return sticker != null ? sticker.getSolidColor() : 0;
    }

    @Override
    protected void onColorSelected(int color) {
        ImageStickerLayerSettings sticker = getStickerLayerSettings();
        if (sticker != null) {
            sticker.setSolidColor(color);
        }
    }
}
