package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

/**
 * Binds a row of the filter list, inside or outside a folder: the filter's thumbnail above its
 * title, marked selected while its filter is the chosen one.
 */
public class ImageFilterViewHolder extends DefaultViewHolder {

    public ImageFilterViewHolder(View itemView) {
        super(itemView);
    }
}
