package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import app.ui.option.FontItem;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import state.StateHandler;

/**
 * Binds a row of the text tool's font list: the first line of the selected text, written in the
 * row's font, so the user sees the text in each font. Without a selected text the row shows the
 * font's name.
 */
public class FontPreviewViewHolder extends FontViewHolder {

    public FontPreviewViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected CharSequence labelOf(FontItem data) {
        StateHandler stateHandler = findStateHandler();
        if (stateHandler != null) {
            AbsLayerSettings layer = stateHandler.getStateModel(LayerListSettings.class).getActiveOrSelectedLayer();
            if (layer instanceof TextLayerSettings) {
                String text = ((TextLayerSettings) layer).getText();
                String firstLine = text == null ? "" : text.trim().split("\n", 2)[0].trim();
                if (!firstLine.isEmpty()) {
                    return firstLine;
                }
            }
        }
        return super.labelOf(data);
    }
}
