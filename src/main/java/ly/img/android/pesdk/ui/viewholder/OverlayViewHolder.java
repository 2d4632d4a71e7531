package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import app.ui.option.ItemBase;
import blend.BlendMode;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import option.OverlayBlendItem;

/**
 * Binds a row of the overlay list: the overlay's thumbnail above a label. Choosing the selected
 * overlay again switches to the next blend mode, so the selected row labels itself with the
 * current blend mode; the other rows show the overlay's title. The holder follows the blend mode
 * of the {@link OverlaySettings} through its event table while its row is on screen.
 */
public class OverlayViewHolder extends DefaultViewHolder {

    private boolean selected;
    private String blendModeTitle;

    public OverlayViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ItemBase data) {
        super.bindData(data);
        updateLabel();
    }

    @Override
    public void setSelectedState(boolean selected) {
        super.setSelectedState(selected);
        this.selected = selected;
        updateLabel();
    }

    /**
     * Takes the title of the current blend mode from the blend mode list of the overlay
     * configuration and shows it if this row is the selected one.
     */
    public void onBlendModeChanged(OverlaySettings settings, UiConfigOverlay config) {
        BlendMode mode = settings.getBlendMode();
        String title = null;
        for (OverlayBlendItem item : config.getBlendModes()) {
            if (item.getMode() == mode) {
                title = item.getName(itemView.getContext());
                break;
            }
        }
        blendModeTitle = title;
        updateLabel();
    }

    private void updateLabel() {
        ItemBase data = getBoundData();
        if (labelView == null || data == null) {
            return;
        }
        if (selected && blendModeTitle != null) {
            labelView.setText(blendModeTitle);
        } else {
            labelView.setText(data.getName(itemView.getContext()));
        }
    }
}
