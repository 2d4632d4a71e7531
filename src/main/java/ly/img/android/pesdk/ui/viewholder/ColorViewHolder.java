package ly.img.android.pesdk.ui.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import adapter.EntityAdapter;
import app.ui.option.ColorAdjustOption;
import app.ui.option.ColorOption;
import common.ImageResources;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import uires.ItemIds;

/**
 * Binds a swatch of a colour palette: a circle of the entry's colour, ringed more boldly while it
 * is the selected one. The colour pipette entry shows the pipette icon until it has picked a
 * colour, and follows the pipette's colour while the pipette moves.
 */
public class ColorViewHolder extends EntityAdapter.ViewHolder<ColorOption, Void> {

    private static final float RING_WIDTH_DP = 1.5f;
    private static final float SELECTED_RING_WIDTH_DP = 3f;
    private static final int RING_COLOR = 0x80FFFFFF;
    private static final int SELECTED_RING_COLOR = 0xFFFFFFFF;

    protected final ImageView imageView;
    private final GradientDrawable swatch = new GradientDrawable();
    private final float density;
    private boolean selected;

    public ColorViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(ItemIds.image);
        density = itemView.getResources().getDisplayMetrics().density;
        swatch.setShape(GradientDrawable.OVAL);
    }

    @Override
    public void bindData(ColorOption data) {
        if (data instanceof ColorAdjustOption && !((ColorAdjustOption) data).isValid()) {
            showPipetteIcon();
        } else {
            showColor(data.getColor().getColorValue());
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        super.setSelectedState(selected);
        this.selected = selected;
        updateRing();
    }

    /**
     * Shows the pipette's eased colour in the pipette entry while the pipette is the active layer.
     */
    public void onPipetteColorChanged(ColorPipetteState pipetteState) {
        if (getBoundData() instanceof ColorAdjustOption
                && pipetteState.isCurrentLayer() && pipetteState.hasPosition()) {
            showColor(pipetteState.getSmoothColor());
        }
    }

    private void showColor(int color) {
        if (imageView == null) {
            return;
        }
        swatch.setColor(color);
        updateRing();
        if (imageView instanceof ImageSourceView) {
            ((ImageSourceView) imageView).setImageSource(null);
        }
        imageView.setImageDrawable(swatch);
    }

    private void showPipetteIcon() {
        if (imageView == null) {
            return;
        }
        if (imageView instanceof ImageSourceView) {
            ((ImageSourceView) imageView).setImageSource(ImageSource.create(ImageResources.draw_color));
        } else {
            imageView.setImageResource(ImageResources.draw_color);
        }
    }

    private void updateRing() {
        float width = (selected ? SELECTED_RING_WIDTH_DP : RING_WIDTH_DP) * density;
        swatch.setStroke(Math.round(width), selected ? SELECTED_RING_COLOR : RING_COLOR);
    }
}
