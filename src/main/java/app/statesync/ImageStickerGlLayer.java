package app.statesync;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import app.timeline.ImageSize;
import asset.StickerAsset;
import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.programs.GlProgramStickerDraw;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TouchGesture;
import rendering.RenderRequest;
import state.StateHandler;

/**
 * Draws an image sticker layer ({@link ImageStickerLayerSettings}) into the image and lets the user
 * place it.
 * <p>
 * The sticker's image is decoded on the worker thread, kept as the layer's cache and uploaded into
 * a texture, which is drawn as a textured rect through the sticker's color matrix, turned and
 * mirrored as the settings say. A new sticker in the settings, or one put back by undo, is loaded
 * on the next draw; until it is ready the previous one stays visible.
 * <p>
 * While the layer is selected it outlines the sticker on the stage; one finger moves the sticker,
 * two fingers move, scale and turn it. In the video editor the sticker shows only between its
 * start and end time, unless it is selected.
 */
public class ImageStickerGlLayer extends TimedSpriteLayer {

    /**
     * Longest side a sticker image is decoded at.
     */
    private static final int MAX_STICKER_SIDE = 2048;
    /**
     * Shortest longer side a drawn (vector) sticker is rendered at; decoded images are never
     * enlarged.
     */
    private static final int MIN_DRAWN_SIDE = 512;

    private final ImageStickerLayerSettings settings;

    private final SetupInit<GlRect> glRect = new SetupInit<>(GlRect::new);
    private final SetupInit<GlProgramStickerDraw> glProgram = new SetupInit<>(GlProgramStickerDraw::new);
    private final SetupInit<GlImageTexture> imageTexture = new SetupInit<>(GlImageTexture.Companion::LINEAR);

    private final LayerPlacement placing;

    private final ThreadUtils.Task loadTask;

    private volatile GlTexture glTexture;
    /**
     * The decoded image of {@link #loadedSticker}, kept to fill a new texture after the GL context
     * was lost.
     */
    private Bitmap cachedBitmap;
    private StickerAsset loadedSticker;
    /**
     * The sticker whose image the layer last asked for, read and written on the GL thread only.
     */
    private StickerAsset requestedSticker;
    private volatile int spriteWidth;
    private volatile int spriteHeight;
    private volatile boolean cacheLoading;
    private volatile boolean initialTextureRendered;
    private boolean setupNotified;

    public ImageStickerGlLayer(StateHandler stateHandler, ImageStickerLayerSettings settings) {
        super(stateHandler, settings);
        this.settings = settings;
        placing = new LayerPlacement(this, settings, settings::getStickerSize, settings::placeAt) {
            @Override
            protected boolean readFrame(Rect imageRect, RectF frame, Matrix placement) {
                return ImageStickerGlLayer.this.readFrame(imageRect, frame, placement);
            }

            /**
             * @return the size that makes a new sticker's longer side half as long as the shorter
             * side of the visible part of the image
             */
            @Override
            protected double initialSize(FloatRect visible, Rect imageRect) {
                return ImageStickerLayerSettings.DEFAULT_STICKER_SIZE
                        * Math.min(visible.width(), visible.height()) / Math.min(imageRect.width(), imageRect.height());
            }
        };
        loadTask = new ThreadUtils.Task("StickerLoad" + System.identityHashCode(this)) {
            @Override
            public void run() {
                refreshSync();
            }
        };
    }

    public final ImageStickerLayerSettings getSettings() {
        return settings;
    }

    // Events

    /**
     * The sticker's look or placement changed: draws the image and the outline again.
     */
    public void onSettingsChanged() {
        render();
        postInvalidateUi();
    }

    /**
     * The stage shows the image with a new transformation (EditorShowState.TRANSFORMATION).
     */
    public void onWorldTransformationChanged(EditorShowState showState) {
        onTransformationChanged(showState);
    }

    @Override
    public void onAttachedToUI(StateHandler stateHandler) {
        super.onAttachedToUI(stateHandler);
        placing.placeIfNeeded();
        render();
        // Loaded now, so the sticker's frame is known for a tap before it is first drawn.
        refresh();
    }

    @Override
    public void onDetachedFromUI(StateHandler stateHandler) {
        super.onDetachedFromUI(stateHandler);
        render();
    }

    @Override
    public void onActivated() {
        super.onActivated();
        onSettingsChanged();
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        onSettingsChanged();
    }

    // Loading

    /**
     * Loads the sticker's image again on the worker thread and draws it once it is ready.
     */
    public void refresh() {
        loadTask.execute();
    }

    /**
     * Loads the sticker's image on the calling thread.
     *
     * @return true when the image of the settings' current sticker is ready to draw
     */
    public boolean refreshSync() {
        StickerAsset sticker = settings.getStickerConfig();
        if (sticker == null) {
            return false;
        }
        setCacheLoading(true);
        Bitmap bitmap;
        try {
            bitmap = decode(sticker.getImageSource());
        } finally {
            setCacheLoading(false);
        }
        if (bitmap == null) {
            return false;
        }
        synchronized (this) {
            cachedBitmap = bitmap;
            loadedSticker = sticker;
            setSpriteWidth(bitmap.getWidth());
            setSpriteHeight(bitmap.getHeight());
            GlTexture texture = glTexture;
            if (texture instanceof GlImageTexture) {
                ((GlImageTexture) texture).loadBitmapLater(bitmap);
                setInitialTextureRendered(true);
            }
        }
        placing.placeIfNeeded();
        onSettingsChanged();
        return true;
    }

    /**
     * @return the image at most {@link #MAX_STICKER_SIDE} (and the largest texture) long, a drawn
     * image at least {@link #MIN_DRAWN_SIDE} long, or null when it can't be read
     */
    private static Bitmap decode(ImageSource source) {
        int maxSide = Math.min(MAX_STICKER_SIDE, GlTexture.Companion.getMaxTextureSize());
        Bitmap bitmap = null;
        ImageSize size = source.getSize();
        if (!size.isEmpty()) {
            int longest = Math.max(size.width, size.height);
            float scale = (float) Math.min(maxSide, Math.max(MIN_DRAWN_SIDE, longest)) / longest;
            bitmap = source.getBitmap(Math.max(1, Math.round(size.width * scale)),
                    Math.max(1, Math.round(size.height * scale)), false);
        }
        if (bitmap == null) {
            bitmap = source.getBitmap();
        }
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > maxSide) {
            float scale = (float) maxSide / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    public final void setSpriteWidth(int width) {
        spriteWidth = width;
    }

    public final void setSpriteHeight(int height) {
        spriteHeight = height;
    }

    /**
     * Marks the sticker's image as being loaded, so a draw doesn't start another load.
     */
    public final void setCacheLoading(boolean loading) {
        cacheLoading = loading;
    }

    /**
     * Marks the texture as holding an image of the sticker, so the layer draws it.
     */
    public final void setInitialTextureRendered(boolean rendered) {
        initialTextureRendered = rendered;
    }

    /**
     * @return the texture the sticker is drawn from
     */
    public GlTexture getGlTexture() {
        return glTexture;
    }

    public void setGlTexture(GlTexture texture) {
        glTexture = texture;
    }

    // GL drawing

    /**
     * Takes the new texture of the GL context and fills it from the cache when the image of the
     * current sticker is in it.
     */
    @Override
    public boolean glSetup() {
        GlImageTexture texture = imageTexture.getValue(this, null);
        synchronized (this) {
            setGlTexture(texture);
            Bitmap bitmap = cachedBitmap;
            boolean cached = bitmap != null && !bitmap.isRecycled() && loadedSticker != null
                    && loadedSticker.equals(settings.getStickerConfig());
            if (cached) {
                texture.loadBitmapLater(bitmap);
            }
            setInitialTextureRendered(cached);
        }
        setupNotified = false;
        return true;
    }

    /**
     * Called on the first draw after {@link #glSetup()}: loads the sticker's image when the cache
     * could not fill the texture.
     */
    public void afterGlSetupDone() {
        if (!initialTextureRendered && !cacheLoading) {
            refresh();
        }
    }

    @Override
    public boolean shouldDrawLayer() {
        return settings.getStickerConfig() != null && super.shouldDrawLayer();
    }

    @Override
    public void onDrawLayer(RenderRequest requested) throws InterruptedException {
        if (!setupNotified) {
            setupNotified = true;
            requestedSticker = settings.getStickerConfig();
            afterGlSetupDone();
        }
        StickerAsset sticker = settings.getStickerConfig();
        if (sticker != null && !sticker.equals(requestedSticker)) {
            requestedSticker = sticker;
            refresh();
        }

        Rect imageRect = placing.imageRect();
        GlTexture texture = getGlTexture();
        if (!LayerPlacement.isKnown(imageRect) || texture == null || !initialTextureRendered) {
            return;
        }
        RectF frame = new RectF();
        Matrix placement = new Matrix();
        if (!readFrame(imageRect, frame, placement)) {
            return;
        }

        RectF bounds = new RectF(frame);
        placement.mapRect(bounds);
        FloatRect region = requested.getRegion();
        if (!RectF.intersects(bounds, region)) {
            return;
        }

        GlRect rect = glRect.getValue(this, null);
        GlProgramStickerDraw program = glProgram.getValue(this, null);
        program.setExternalTexture(texture.isExternalTexture());
        rect.drawRect(frame, placement, region, false);
        rect.enable(program);
        program.setTexture(texture);
        program.setColorMatrix(settings.getColorMatrix());
        rect.draw();
        rect.disable();
    }

    // Layout

    /**
     * Writes the sticker's frame in image coordinates, before it is turned, and the transformation
     * that turns and mirrors it around its centre.
     *
     * @return false while the sticker's image size is not known
     */
    private boolean readFrame(Rect imageRect, RectF frame, Matrix placement) {
        int width = spriteWidth;
        int height = spriteHeight;
        if (width <= 0 || height <= 0) {
            return false;
        }
        float longSide = (float) (settings.getStickerSize() * Math.min(imageRect.width(), imageRect.height()));
        float aspect = (float) width / height;
        placing.frameAtCentre(imageRect, aspect >= 1f ? longSide : longSide * aspect, aspect >= 1f ? longSide / aspect : longSide,
                settings.isHorizontalMirrored(), frame, placement);
        return true;
    }

    // UI

    @Override
    public void onDrawUI(Canvas canvas) {
        placing.drawOutline(canvas);
    }

    /**
     * @return true when the touch lies on the sticker, so a tap on it selects this layer
     */
    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        return placing.isOnFrame(event);
    }

    /**
     * One finger moves the sticker; two fingers move, scale and turn it. The show state hears when
     * a touch starts and when it ends.
     */
    @Override
    public void onMotionEvent(TouchGesture event) {
        super.onMotionEvent(event);
        placing.onMotionEvent(event);
    }
}
