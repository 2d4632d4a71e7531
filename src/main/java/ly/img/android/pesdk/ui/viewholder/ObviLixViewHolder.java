package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import adapter.EntityAdapter;
import app.obvilix.TextLayout;
import app.ui.option.ObviLixOption;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import model.TextResult;
import state.StateHandler;
import uires.ItemIds;

/**
 * Binds a row of the text design list: the design's name, and a preview of the design showing
 * that name. The preview is laid out and drawn on the worker thread, in white.
 */
public class ObviLixViewHolder extends EntityAdapter.ViewHolder<ObviLixOption, Bitmap> {

    private static final String ID_PREFIX = "imgly_text_design_";
    /**
     * Width the preview is laid out for.
     */
    private static final float LAYOUT_WIDTH = 1000f;
    /**
     * Side of the preview when the image view has no fixed size.
     */
    private static final int DEFAULT_PREVIEW_SIZE = 128;

    protected final ImageView imageView;
    protected final TextView labelView;

    public ObviLixViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(ItemIds.image);
        labelView = itemView.findViewById(ItemIds.label);
    }

    @Override
    public void bindData(ObviLixOption data) {
        if (labelView != null) {
            labelView.setText(labelOf(data));
        }
        if (imageView == null) {
            return;
        }
        if (imageView instanceof ImageSourceView) {
            ((ImageSourceView) imageView).setImageSource(null);
        }
        imageView.setImageDrawable(null);
        loadAsyncData();
    }

    /**
     * @return the option's title, else a title made from the design's id, such as "Blocks
     * Condensed" for "imgly_text_design_blocks_condensed"
     */
    protected String labelOf(ObviLixOption data) {
        String title = data.getName(itemView.getContext());
        if (title != null) {
            return title;
        }
        String id = data.getId() != null ? data.getId() : "";
        if (id.startsWith(ID_PREFIX)) {
            id = id.substring(ID_PREFIX.length());
        }
        StringBuilder label = new StringBuilder();
        for (String word : id.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (label.length() > 0) {
                label.append(' ');
            }
            label.append(word.substring(0, 1).toUpperCase(Locale.getDefault())).append(word.substring(1));
        }
        return label.toString();
    }

    /**
     * Lays the design out for the row's label, with a seed of the design's id, and draws it
     * centred into a square bitmap the size of the image view.
     *
     * @return the preview, or null when the design isn't registered or can't be laid out
     */
    @Override
    protected Bitmap createAsyncData(ObviLixOption data) {
        StateHandler stateHandler = findStateHandler();
        if (stateHandler == null) {
            return null;
        }
        TextLayout design = stateHandler.getStateModel(AssetConfig.class).getAsset(TextLayout.class, data.getId());
        if (design == null) {
            return null;
        }
        TextResult layout;
        try {
            synchronized (design) {
                design.bindStateHandler(stateHandler);
                design.notifyListeners(data.getId().hashCode());
                layout = design.layoutText(labelOf(data), LAYOUT_WIDTH);
            }
        } catch (RuntimeException e) {
            return null;
        }
        float height = layout.getHeight();
        if (layout.isEmpty() || height <= 0f) {
            return null;
        }
        int size = imageView.getLayoutParams() != null && imageView.getLayoutParams().width > 0
                ? imageView.getLayoutParams().width
                : DEFAULT_PREVIEW_SIZE;
        float scale = Math.min(size / layout.getWidth(), size / height);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate((size - layout.getWidth() * scale) / 2f, (size - height * scale) / 2f);
        canvas.scale(scale, scale);
        layout.draw(canvas);
        return bitmap;
    }

    @Override
    protected void bindAsyncData(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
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
}
