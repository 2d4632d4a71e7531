package app.statesync;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.timeline.ImageSize;
import asset.StickerAsset;
import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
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
public class RoxLoadKey extends TimedSpriteLayer {

    private static final float FRAME_STROKE_WIDTH = 1.5f;
    private static final float TOUCH_SLOP = 12f;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int SHADOW_COLOR = 0x66000000;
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

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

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

    // Gesture start: pointers in stage coordinates and the placement at that moment.
    private int startPointerCount;
    private final float[] startPoint0 = new float[2];
    private final float[] startPoint1 = new float[2];
    private double startX;
    private double startY;
    private float startRotation;
    private double startSize;
    private boolean touching;

    public RoxLoadKey(StateHandler stateHandler, ImageStickerLayerSettings settings) {
        super(stateHandler, settings);
        this.settings = settings;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(FRAME_COLOR);
        framePaint.setStrokeWidth(FRAME_STROKE_WIDTH * uiDensity);
        framePaint.setShadowLayer(uiDensity, 0f, 0f, SHADOW_COLOR);
        setWillDrawUi(true);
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
        placeIfNeeded();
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
        placeIfNeeded();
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

        Rect imageRect = imageRect();
        GlTexture texture = getGlTexture();
        if (!isKnown(imageRect) || texture == null || !initialTextureRendered) {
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
     * @return the size of the image, which the sticker's placement is relative to; empty while the
     * image is not loaded
     */
    private Rect imageRect() {
        return getShowState().getImageRect();
    }

    private static boolean isKnown(Rect imageRect) {
        return imageRect.width() > 1 && imageRect.height() > 1;
    }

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
        float halfWidth = (aspect >= 1f ? longSide : longSide * aspect) / 2f;
        float halfHeight = (aspect >= 1f ? longSide / aspect : longSide) / 2f;
        float centerX = (float) (settings.getNormalizedX() * imageRect.width());
        float centerY = (float) (settings.getNormalizedY() * imageRect.height());
        frame.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        placement.setScale(settings.isHorizontalMirrored() ? -1f : 1f, 1f, centerX, centerY);
        placement.postRotate(settings.getRotation(), centerX, centerY);
        return true;
    }

    /**
     * A new sticker goes to the middle of the visible part of the image, upright on the stage, its
     * longer side half as long as the shorter side of the visible part.
     */
    private void placeIfNeeded() {
        if (settings.hasInitialPosition()) {
            return;
        }
        Rect imageRect = imageRect();
        if (!isKnown(imageRect)) {
            return;
        }
        FloatRect cropRect = getStateHandler().getStateModel(TransformSettings.class).getCropRectCopy();
        double x = cropRect.centerX() / imageRect.width();
        double y = cropRect.centerY() / imageRect.height();
        double size = ImageStickerLayerSettings.DEFAULT_STICKER_SIZE
                * Math.min(cropRect.width(), cropRect.height()) / Math.min(imageRect.width(), imageRect.height());
        cropRect.recycle();

        TransformMatrix stage = getShowState().getCanvasTransformation();
        float[] axis = {1f, 0f};
        stage.mapVectors(axis);
        boolean mirrored = isMirroring(stage);
        stage.recycle();
        float stageAngle = (float) Math.toDegrees(Math.atan2(axis[1], axis[0]));
        if (mirrored != settings.isHorizontalMirrored()) {
            settings.setHorizontalMirrored(mirrored);
        }
        settings.placeAt(x, y, mirrored ? stageAngle - 180f : -stageAngle, size);
    }

    private static boolean isMirroring(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X] * values[Matrix.MSCALE_Y] - values[Matrix.MSKEW_X] * values[Matrix.MSKEW_Y] < 0f;
    }

    // UI

    @Override
    public void onDrawUI(Canvas canvas) {
        if (!isEnabled) {
            return;
        }
        placeIfNeeded();
        Rect imageRect = imageRect();
        RectF frame = new RectF();
        Matrix placement = new Matrix();
        if (!isKnown(imageRect) || !readFrame(imageRect, frame, placement)) {
            return;
        }
        float[] corners = {
                frame.left, frame.top,
                frame.right, frame.top,
                frame.right, frame.bottom,
                frame.left, frame.bottom
        };
        placement.mapPoints(corners);
        transformation.mapPoints(corners);
        Path outline = new Path();
        outline.moveTo(corners[0], corners[1]);
        outline.lineTo(corners[2], corners[3]);
        outline.lineTo(corners[4], corners[5]);
        outline.lineTo(corners[6], corners[7]);
        outline.close();
        canvas.drawPath(outline, framePaint);
    }

    /**
     * @return true when the touch lies on the sticker, so a tap on it selects this layer
     */
    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        Rect imageRect = imageRect();
        RectF frame = new RectF();
        Matrix placement = new Matrix();
        if (!isKnown(imageRect) || !shouldDrawLayer() || !readFrame(imageRect, frame, placement)) {
            return false;
        }

        float[] point = event.getPoint(0);
        TransformMatrix inverse = transformation.obtainInverted();
        inverse.mapPoints(point);
        float slop = inverse.mapRadius(TOUCH_SLOP * uiDensity);
        inverse.recycle();

        Matrix unplace = new Matrix();
        if (!placement.invert(unplace)) {
            return false;
        }
        unplace.mapPoints(point);
        frame.inset(-slop, -slop);
        return frame.contains(point[0], point[1]);
    }

    @Override
    public void onMotionEvent(TouchGesture event) {
        super.onMotionEvent(event);
        if (!isEnabled || !isKnown(imageRect())) {
            return;
        }
        if (event.isActionUp()) {
            if (touching) {
                touching = false;
                getShowState().notifyLayerTouchEnd();
            }
            return;
        }
        int pointerCount = Math.min(event.getPointerCount(), 2);
        if (event.isHistoryChanged() || pointerCount != startPointerCount || !touching) {
            if (!touching) {
                touching = true;
                getShowState().notifyLayerTouchStart();
            }
            startGesture(event, pointerCount);
            return;
        }

        Rect imageRect = imageRect();
        float[] point0 = event.getPoint(0);
        TransformMatrix inverse = transformation.obtainInverted();
        try {
            if (pointerCount == 1) {
                float[] shift = {point0[0] - startPoint0[0], point0[1] - startPoint0[1]};
                inverse.mapVectors(shift);
                settings.placeAt(
                        startX + shift[0] / imageRect.width(),
                        startY + shift[1] / imageRect.height(),
                        startRotation, startSize
                );
            } else {
                float[] point1 = event.getPoint(1);
                float[] shift = {
                        (point0[0] + point1[0] - startPoint0[0] - startPoint1[0]) / 2f,
                        (point0[1] + point1[1] - startPoint0[1] - startPoint1[1]) / 2f
                };
                inverse.mapVectors(shift);

                double startDistance = Math.hypot(startPoint1[0] - startPoint0[0], startPoint1[1] - startPoint0[1]);
                double distance = Math.hypot(point1[0] - point0[0], point1[1] - point0[1]);
                double scale = startDistance > 0 ? distance / startDistance : 1d;

                double startAngle = Math.atan2(startPoint1[1] - startPoint0[1], startPoint1[0] - startPoint0[0]);
                double angle = Math.atan2(point1[1] - point0[1], point1[0] - point0[0]);
                float turn = (float) Math.toDegrees(angle - startAngle);
                if (isMirroring(transformation)) {
                    turn = -turn;
                }

                settings.placeAt(
                        startX + shift[0] / imageRect.width(),
                        startY + shift[1] / imageRect.height(),
                        startRotation + turn, startSize * scale
                );
            }
        } finally {
            inverse.recycle();
        }
    }

    private void startGesture(TouchGesture event, int pointerCount) {
        startPointerCount = pointerCount;
        event.readPoint(0, startPoint0);
        if (pointerCount > 1) {
            event.readPoint(1, startPoint1);
        }
        startX = settings.getNormalizedX();
        startY = settings.getNormalizedY();
        startRotation = settings.getRotation();
        startSize = settings.getStickerSize();
    }
}
