package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import adapter.EntityAdapter;
import app.ui.option.FontItem;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import state.StateHandler;
import uires.ItemIds;

/**
 * Binds a row of a font list: the font's name, written in that font. The typeface is loaded on
 * the worker thread, so the name shows in the default font until it is ready.
 */
public class FontViewHolder extends EntityAdapter.ViewHolder<FontItem, Typeface> {

    protected final TextView labelView;

    public FontViewHolder(View itemView) {
        super(itemView);
        labelView = itemView.findViewById(ItemIds.label);
    }

    @Override
    public void bindData(FontItem data) {
        if (labelView == null) {
            return;
        }
        labelView.setText(labelOf(data));
        labelView.setTypeface(Typeface.DEFAULT);
        loadAsyncData();
    }

    /**
     * @return the text the row shows for the font
     */
    protected CharSequence labelOf(FontItem data) {
        return data.getName(itemView.getContext());
    }

    @Override
    protected Typeface createAsyncData(FontItem data) {
        try {
            return TextLayerSettings.findFont(findAssetConfig(), data.getId()).getTypeface();
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    @Override
    protected void bindAsyncData(Typeface typeface) {
        labelView.setTypeface(typeface);
    }

    /**
     * @return the handler of the editor the row is shown in, or null outside an editor
     */
    protected StateHandler findStateHandler() {
        try {
            return StateHandler.findInContext(itemView.getContext());
        } catch (StateHandler.MissingActivityException e) {
            return null;
        }
    }

    private AssetConfig findAssetConfig() {
        StateHandler stateHandler = findStateHandler();
        return stateHandler != null ? stateHandler.getStateModel(AssetConfig.class) : null;
    }
}
