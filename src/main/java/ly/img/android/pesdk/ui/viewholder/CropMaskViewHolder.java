package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

/**
 * Binds a crop mask row of the crop aspect list: like any crop row, its outline is round.
 */
public class CropMaskViewHolder extends CropViewHolder {

    public CropMaskViewHolder(View itemView) {
        super(itemView);
    }
}
