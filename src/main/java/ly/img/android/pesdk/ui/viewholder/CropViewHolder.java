package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import app.ui.option.CropOption;
import app.ui.option.ItemBase;
import asset.CropAspectAsset;
import config.TypeKey;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import state.StateHandler;

/**
 * Binds a row of the crop aspect list. The title is the item's own title, or else the ratio of its
 * aspect asset ("16 : 9"). An item with a thumbnail shows it; any other item shows an outline of
 * its aspect, dashed for a free crop and round for a crop mask.
 */
public class CropViewHolder extends DefaultViewHolder {

    private static final float OUTLINE_BOX_DP = 32f;
    private static final float OUTLINE_STROKE_DP = 2f;
    private static final float FREE_DASH_DP = 3f;

    public CropViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ItemBase data) {
        CropOption option = (CropOption) data;
        TypeKey<CropAspectAsset> aspects = findAspects();
        if (option.getThumbnailSource() != null) {
            super.bindData(option);
        } else if (imageView != null) {
            CropAspectAsset aspect = aspects != null ? option.getCropRatio(aspects) : null;
            if (imageView instanceof ImageSourceView) {
                ((ImageSourceView) imageView).setImageSource(null);
            }
            imageView.setImageDrawable(aspect != null ? createOutline(aspect) : null);
        }
        if (labelView != null) {
            String title = option.getName(itemView.getContext());
            if (title == null && aspects != null) {
                title = option.resolveName(aspects);
            }
            labelView.setText(title);
        }
    }

    /**
     * @return the crop aspects of the editor the row is shown in, or null outside an editor
     */
    private TypeKey<CropAspectAsset> findAspects() {
        try {
            return StateHandler.findInContext(itemView.getContext())
                    .getStateModel(AssetConfig.class)
                    .getOrCreateAssetList(CropAspectAsset.class);
        } catch (StateHandler.MissingActivityException e) {
            return null;
        }
    }

    private Drawable createOutline(CropAspectAsset aspect) {
        float density = itemView.getResources().getDisplayMetrics().density;
        int box = Math.round(OUTLINE_BOX_DP * density);
        int width = box;
        int height = box;
        if (!aspect.isFreeCrop()) {
            float ratio = aspect.getAspectRatio().floatValue();
            if (ratio >= 1f) {
                height = Math.max(1, Math.round(box / ratio));
            } else {
                width = Math.max(1, Math.round(box * ratio));
            }
        }
        int stroke = Math.max(1, Math.round(OUTLINE_STROKE_DP * density));
        GradientDrawable outline = new GradientDrawable();
        outline.setShape(aspect.isCropMaskEnabled() ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        outline.setColor(Color.TRANSPARENT);
        if (aspect.isFreeCrop()) {
            float dash = FREE_DASH_DP * density;
            outline.setStroke(stroke, Color.WHITE, dash, dash);
        } else {
            outline.setStroke(stroke, Color.WHITE);
        }
        outline.setSize(width, height);
        return outline;
    }
}
