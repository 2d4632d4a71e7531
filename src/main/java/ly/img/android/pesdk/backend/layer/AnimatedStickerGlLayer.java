package ly.img.android.pesdk.backend.layer;

import java.io.InputStream;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

import app.statesync.ImageStickerGlLayer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ranges.RangesKt;

import ly.img.android.pesdk.backend.decoder.ImageFileFormat;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import ly.img.android.opengl.textures.GifTexture;
import ly.img.android.opengl.textures.GlTexture;

import state.StateHandler;

import rendering.RenderRequest;

/**
 * Layer implementation in OpenGL mode that able to show animated `GIF` files.
 * Internally uses specialized `GifTexture`
 *
 * @see GifTexture
 */
public class AnimatedStickerGlLayer extends ImageStickerGlLayer {

    public static final int DEFAULT_INDEX = 0;
    @SuppressWarnings("WeakerAccess")
    boolean isGif;
    private GifTexture gifTexture;
    private final Lazy videoStateLazy = LazyKt.lazy(new VideoStateProvider(this));
    private final ThreadUtils.Task loadGifTask;

    /**
     * Create layer with the corresponding `stateHandler` and store `ImageStickerLayerSettings`
     * to load the correct image.
     *
     * @param stateHandler used state-handler to connect the layer to with
     * @param settings     store state for the sticker layer
     * @see ImageStickerLayerSettings
     */
    public AnimatedStickerGlLayer(StateHandler stateHandler, final ImageStickerLayerSettings settings) {
        super(stateHandler, settings);
        // Each instance gets its own task, so a refresh on one layer runs this layer's GIF reload
        // and nothing else.
        loadGifTask = new ThreadUtils.Task("AnimatedStickerGlLayer" + System.identityHashCode(null)) {

            /**
             * Reloads the GIF texture, or falls back to the default refresh if this is no GIF.
             */
            @Override
            public void run() {
                // The type is checked again on every run, so a source that changed between GIF and
                // static is picked up before reloading.
                checkType();
                if (!isGif) {
                    AnimatedStickerGlLayer.super.refresh();
                    return;
                }
                // Before GL setup there is no texture to fill; glSetup creates and decodes it
                // later.
                if (!isSetupDone()) {
                    return;
                }

                final GifTexture gifTexture = getGifTexture();
                InputStream inputStream = null;
                // Any failure to open the stream is only printed and then treated like a missing
                // stream.
                try {
                    inputStream = settings.getStickerConfig().getImageSource().getRawStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no stream or no texture, the layer drops to static mode for good, until
                // checkType runs again.
                if (inputStream == null || gifTexture == null) {
                    isGif = false;
                    AnimatedStickerGlLayer.super.refresh();
                    return;
                }

                gifTexture.load(inputStream);

                // The sprite size follows the decoded GIF, so the layer frame matches the
                // animation size.
                setSpriteWidth(gifTexture.getWidth());
                setSpriteHeight(gifTexture.getHeight());
            }
        };
    }

    final void checkType() {
        isGif = (getSettings().getStickerConfig().getImageSource().getImageFormat() == ImageFileFormat.GIF);
    }

    private VideoState getVideoState() {
        return (VideoState) videoStateLazy.getValue();
    }

    @Override
    public void afterGlSetupDone() {
        if (isGif) {
            // This will reload or create the GIF Texture.
            refreshSync();
        } else {
            super.afterGlSetupDone();
        }
    }

    public final GifTexture getGifTexture() {
        return gifTexture;
    }

    public final void setGifTexture(GifTexture gifTexture) {
        this.gifTexture = gifTexture;
    }

    // region Overrides of ImageStickerGlLayer
    @Override
    public GlTexture getGlTexture() {
        // The GIF texture is used only while in GIF mode and once it exists; otherwise the base
        // texture is drawn.
        final GifTexture texture = isGif ? gifTexture : null;
        return texture != null ? texture : super.getGlTexture();
    }

    @Override
    public void setGlTexture(GlTexture value) {
        super.setGlTexture(value);
    }
    // endregion

    // region Overrides of Layer

    /**
     * This method is called to decode the texture.
     */
    @Override
    public boolean glSetup() {
        // The GIF is decoded only when the base setup succeeded, so a failed base setup still
        // reports false.
        boolean isSetup = super.glSetup();
        checkType();
        if (isGif && isSetup) {
            InputStream inputStream = null;
            try {
                inputStream = getSettings().getStickerConfig().getImageSource().getRawStream();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (inputStream != null) {
                GifTexture newGifTexture = new GifTexture();
                // Only the linear filter is given; the second texture parameter keeps its default.
                GlTexture.setFilter$default(newGifTexture, GLES20.GL_LINEAR, 0, 2, null);
                newGifTexture.load(inputStream);
                setSpriteWidth(newGifTexture.getWidth());
                setSpriteHeight(newGifTexture.getHeight());
                gifTexture = newGifTexture;
            } else {
                // Without a stream the layer stays static and draws the base texture.
                isGif = false;
            }

            setCacheLoading(false);
            // If we do not have any texture in the cache take we can assume is the first process.
            // This means we can draw a first image of this decoded gif texture.
            setInitialTextureRendered(true);
            isSetup = true;
        }
        return isSetup;
    }

    @Override
    public void onDrawLayer(@NonNull RenderRequest requested) throws InterruptedException {
        if (isGif) {
            // Negative playback times are clamped to 0, then converted from nanoseconds to
            // milliseconds, e.g. 1,500,000,000 ns gives 1500 ms.
            long playbackTimeInNano = getVideoState().getPresentationTimeInNano();
            final long milliTime = RangesKt.coerceAtLeast(playbackTimeInNano, 0L) / 1000000;
            if (gifTexture != null) {
                // While playback is paused, the second argument is true.
                gifTexture.updateFrame(milliTime, !getVideoState().isPlaying());
            }
        }
        // The frame is advanced first so the base draw shows the frame for the current time.
        super.onDrawLayer(requested);
    }

    /**
     * This will reload the sprite data from image source in a background thread.
     */
    @Override
    public void refresh() {
        loadGifTask.execute();
    }

    /**
     * This will reload the sprite data from image source in calling thread.
     */
    @Override
    public boolean refreshSync() {
        // This uses the isGif value from the last type check; a non-GIF layer takes the base
        // synchronous path.
        if (isGif) {

            // Runs the same body as the background task, but on the calling thread.
            loadGifTask.run();
            return true;
        }

        return super.refreshSync();
    }
    //endregion
}
