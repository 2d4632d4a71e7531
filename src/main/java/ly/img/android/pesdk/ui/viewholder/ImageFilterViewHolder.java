package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import app.ui.option.ItemBase;
import ly.img.android.pesdk.backend.model.state.FilterSettings;

/**
 * Binds a row of the filter list, inside or outside a folder: the filter's thumbnail above its
 * title, marked selected while its filter is the chosen one. The holder follows the chosen filter
 * of the {@link FilterSettings} through its event table while its row is on screen.
 */
public class ImageFilterViewHolder extends DefaultViewHolder {

    public ImageFilterViewHolder(View itemView) {
        super(itemView);
    }

    public void onFilterChanged(FilterSettings settings) {
        ItemBase data = getBoundData();
        if (data != null) {
            setSelectedState(settings.getFilter().getId().equals(data.getId()));
        }
    }
}
