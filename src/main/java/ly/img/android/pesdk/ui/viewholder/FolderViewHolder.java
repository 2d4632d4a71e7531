package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import app.ui.option.FolderItem;
import app.ui.option.ItemBase;

/**
 * Binds the row of a folder entry: its thumbnail above its title, marked activated while the
 * folder is open.
 */
public class FolderViewHolder extends DefaultViewHolder {

    public FolderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ItemBase data) {
        super.bindData(data);
        itemView.setActivated(data instanceof FolderItem && ((FolderItem<?>) data).isExpanded());
    }
}
