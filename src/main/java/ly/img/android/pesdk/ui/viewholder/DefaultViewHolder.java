package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.EntityAdapter;
import app.ui.option.ItemBase;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import uires.ItemIds;

/**
 * Binds a list row that shows an entry's thumbnail above its title. Static thumbnails are shown
 * from their image source; computed thumbnails are made on the worker thread.
 */
public class DefaultViewHolder extends EntityAdapter.ViewHolder<ItemBase, Bitmap> {

    protected final ImageView imageView;
    protected final TextView labelView;

    public DefaultViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(ItemIds.image);
        labelView = itemView.findViewById(ItemIds.label);
    }

    @Override
    public void bindData(ItemBase data) {
        if (labelView != null) {
            labelView.setText(data.getName(itemView.getContext()));
        }
        if (imageView == null) {
            return;
        }
        if (data.hasStaticThumbnail()) {
            if (imageView instanceof ImageSourceView) {
                ((ImageSourceView) imageView).setImageSource(data.getThumbnailSource());
            } else {
                imageView.setImageBitmap(data.getThumbnailBitmap());
            }
        } else {
            clearImage();
            loadAsyncData();
        }
    }

    @Override
    protected Bitmap createAsyncData(ItemBase data) {
        int size = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
        return size > 0 ? data.getThumbnailBitmap(size) : data.getThumbnailBitmap();
    }

    @Override
    protected void bindAsyncData(Bitmap bitmap) {
        clearImage();
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Empties the image view and drops a thumbnail still loading for an entry bound before.
     */
    private void clearImage() {
        if (imageView instanceof ImageSourceView) {
            ((ImageSourceView) imageView).setImageSource(null);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
