package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import app.ui.option.ItemBase;

/**
 * Binds a row of the frame list: the frame image above the frame's title, marked selected while
 * its frame is the chosen one. The "no frame" entry has no image, so its image view is hidden and
 * only the title shows.
 */
public class FrameViewHolder extends DefaultViewHolder {

    public FrameViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ItemBase data) {
        super.bindData(data);
        if (imageView != null) {
            imageView.setVisibility(data.getThumbnailSource() != null ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
