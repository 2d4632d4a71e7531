/*
 * Filters the sticker options list by mode: items whose mode is in the id list pass, and all
 * others are hidden. The mode-15 item is also kept in line with the current sticker's colorized
 * flag, and it passes only while the panel's optionsEnabled is true.
 */
package ly.img.android.pesdk.ui.panels;

import entity.EntityList;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;

import options.CheckableOption;
import app.ui.option.FocusBaseItem;

public final class StickerOptionFilter implements EntityList.Filter<FocusBaseItem> {
    public final ArrayList<Integer> optionIds;
    public final StickerOptionToolPanel panel;

    public StickerOptionFilter(ArrayList<Integer> optionIds, StickerOptionToolPanel panel) {
        this.optionIds = optionIds;
        this.panel = panel;
    }

    @Override
    public boolean accept(FocusBaseItem item) {
        if (optionIds.contains(item.getMode())) {
            if (15 == item.getMode()) {
                ImageStickerLayerSettings settings = panel.stickerSettings;
                boolean colorized = settings != null && settings.isColorized();
                // The item is redrawn when it is not checkable or when its checked state differs
                // from the sticker. A null sticker counts as not colorized.
                if (!(item instanceof CheckableOption && colorized == ((CheckableOption) item).isChecked())) {
                    if (item instanceof CheckableOption) {
                        ((CheckableOption) item).setChecked(colorized);
                    }
                    panel.listAdapter.updateItem(item);
                }
                return panel.optionsEnabled;
            }
            return true;
        }
        return false;
    }
}
