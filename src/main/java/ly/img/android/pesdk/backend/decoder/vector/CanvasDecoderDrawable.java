package ly.img.android.pesdk.backend.decoder.vector;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.timeline.ImageSize;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import state.StateHandler;
import state.StateHandlerOwner;

/**
 * A drawable that draws itself on a canvas, such as a smart sticker, at the size it computes for
 * itself: its intrinsic size. It belongs to the editor of the context it is made with, whose
 * assets and models it reads.
 */
public abstract class CanvasDecoderDrawable extends Drawable implements StateHandlerOwner {

    private final Context context;
    private ImageSize size;

    public CanvasDecoderDrawable(Context context) {
        this.context = context;
    }

    /**
     * @return the size the drawable draws itself at, computed on first use
     */
    public abstract ImageSize calculateSize();

    public final ImageSize getSize() {
        if (size == null) {
            size = calculateSize();
        }
        return size;
    }

    @Override
    public StateHandler getStateHandler() {
        return StateHandler.findInContext(context);
    }

    /**
     * @return the asset configuration of the editor the drawable belongs to
     */
    public final AssetConfig getAssets() {
        return getStateHandler().getStateModel(AssetConfig.class);
    }

    @Override
    public int getIntrinsicWidth() {
        return getSize().width;
    }

    @Override
    public int getIntrinsicHeight() {
        return getSize().height;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
