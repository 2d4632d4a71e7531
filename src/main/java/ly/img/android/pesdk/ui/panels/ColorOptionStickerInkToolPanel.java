package ly.img.android.pesdk.ui.panels;

import app.editor.tools.StickerOptionPanelBase;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import state.StateHandler;

/**
 * The sticker ink colour panel ("imgly_tool_sticker_ink_color"), opened from the sticker options
 * panel for a sticker that can be coloured: the chosen colour replaces the sticker's colours,
 * keeping its shading. Transparent takes the ink away.
 */
public class ColorOptionStickerInkToolPanel extends StickerOptionPanelBase {

    public ColorOptionStickerInkToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected int getCurrentColor() {
        ImageStickerLayerSettings sticker = getStickerLayerSettings();
        return sticker != null ? sticker.getColorizeColor() : 0;
    }

    @Override
    protected void onColorSelected(int color) {
        ImageStickerLayerSettings sticker = getStickerLayerSettings();
        if (sticker != null) {
            sticker.setColorizeColor(color);
        }
    }
}
