/*
 * Lets one finger paint brush strokes onto the image and draws them. onMotionEvent maps touch
 * points through the inverted stage transformation to fractions of the image rect and feeds them
 * to the Painting of the BrushSettings as a chunk that is started, extended, then finished or
 * removed. onDrawUI draws the unfinished chunk on the overlay in stage coordinates. rasterize
 * draws the finished chunks into a Bitmap, which onDrawLayer uploads to a GL texture and draws
 * over the requested region. Both drawing paths share drawStroke and read chunk points only while
 * the chunk list is locked.
 */
package app.statesync;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import brush.Brush;
import brush.Painting;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.layer.base.GlLayerBase;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.TouchGesture;

import rendering.RenderRequest;

import state.StateHandler;

/**
 * The brush layer. While the brush tool is open (the layer is active) one finger paints a stroke
 * into the {@link Painting} of the {@link BrushSettings}; a second finger drops the stroke, as the
 * gesture then belongs to the stage. The stroke being painted is drawn on the UI overlay; finished
 * strokes are rasterised for the requested region of the image and drawn into it with GL, in the
 * preview as in the export.
 * <p>
 * Stroke points are kept relative to the image, the brush size relative to its shorter side.
 */
public class BrushGlLayer extends GlLayerBase implements Painting.Callback {

    public static final Companion Companion = new Companion();

    /**
     * The largest side of the raster the strokes are drawn into.
     */
    private static final int MAX_RASTER_SIZE = 4096;

    /**
     * Points closer than this to the previous point of a stroke, in stage pixels, are skipped.
     */
    private static final float MIN_POINT_DISTANCE = 1f;

    private final BrushSettings brushSettings;
    /**
     * Cached image rect, filled by setImageRect or lazily by currentImageRect from the show state
     * while its width is at most 1.
     */
    private final Rect imageRect = new Rect();

    /**
     * One Paint and Path pair serves the overlay, the other the raster; drawStroke sets colour,
     * width and mask filter anew for each stroke and rewinds the path before reuse.
     */
    private final Paint uiPaint = createStrokePaint();
    private final Path uiPath = new Path();
    private final Paint rasterPaint = createStrokePaint();
    private final Path rasterPath = new Path();

    /**
     * Created lazily through SetupInit and fetched with getValue in onDrawLayer.
     */
    private final GlLayerBase.SetupInit<GlRect> glRect =
            new SetupInit<>(GlRect::new);
    private final GlLayerBase.SetupInit<GlProgramShapeDraw> glProgram =
            new SetupInit<>(GlProgramShapeDraw::new);
    private final GlLayerBase.SetupInit<GlImageTexture> glTexture =
            new SetupInit<>(GlImageTexture.Companion::LINEAR);

    /**
     * The painting the callback was added to, so onDetachedFromUI removes it from that same
     * instance.
     */
    private Painting attachedPainting;
    /**
     * The stroke being painted; null while no finger paints.
     */
    private Painting.PaintChunk currentChunk;
    /**
     * Set by any multi-touch and cleared only by the next ACTION_DOWN, so the finger left after
     * the other one lifts cannot start a new stroke.
     */
    private boolean strokeBlocked;
    /**
     * Last accepted touch point in stage pixels, used by the distance filter in continueStroke.
     */
    private final float[] lastStagePoint = new float[2];

    private Bitmap raster;
    /**
     * -1 marks the raster as stale, so the next onDrawLayer rasterises and loads the texture
     * again.
     */
    private int rasterVersion = -1;
    /**
     * The region the current raster was drawn for.
     */
    private final RectF rasterRegion = new RectF();

    public BrushGlLayer(StateHandler stateHandler, BrushSettings brushSettings) {
        super(stateHandler);
        this.brushSettings = brushSettings;
        // Without this onDrawUI would not be called, and the live stroke would not show.
        setWillDrawUi(true);
    }

    /**
     * Round caps and joins turn a single drawPoint into a dot and round the corners of a path.
     */
    private static Paint createStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Companion of the brush layer.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    // Lifecycle and state events

    @Override
    public void onAttachedToUI(StateHandler stateHandler) {
        super.onAttachedToUI(stateHandler);
        attachedPainting = brushSettings.getPainting2();
        attachedPainting.addCallback(this);
    }

    @Override
    public void onDetachedFromUI(StateHandler stateHandler) {
        // An unfinished stroke is removed first, so no half stroke stays in the painting after the
        // layer leaves the UI.
        cancelStroke();
        if (attachedPainting != null) {
            attachedPainting.removeCallback(this);
            attachedPainting = null;
        }
        super.onDetachedFromUI(stateHandler);
    }

    @Override
    public void onActivated() {
        super.onActivated();
        requestRedraw();
    }

    @Override
    public void onDeactivated() {
        // Closing the tool drops a stroke still being painted.
        cancelStroke();
        super.onDeactivated();
        requestRedraw();
    }

    /**
     * The stage moved or zoomed: the stroke being painted is drawn at its new place.
     */
    public void onWorldTransformationChanged(EditorShowState showState) {
        onTransformationChanged(showState);
    }

    /**
     * The stage took the touch over, for example for a zoom: the stroke being painted is dropped.
     */
    public void onLayerEventCanceled() {
        cancelStroke();
    }

    @Override
    public void onPaintingChanged(Painting painting) {
        // render() has the image drawn again, which lets onDrawLayer see the new painting version;
        // requestRedraw refreshes the overlay.
        render();
        requestRedraw();
    }

    @Override
    public void setImageRect(Rect imageRect) {
        // A null rect keeps the previous one.
        if (imageRect != null) {
            this.imageRect.set(imageRect);
        }
        render();
    }

    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        return isEnabled;
    }

    // Painting by touch

    @Override
    public void onMotionEvent(TouchGesture event) {
        if (!isEnabled) {
            return;
        }
        int action = event.getAction();
        // A new gesture lifts the block set by earlier multi-touch.
        if (action == MotionEvent.ACTION_DOWN) {
            strokeBlocked = false;
        }
        // Returning here leaves the gesture to the stage, and cancelStroke removes what was
        // painted before the second finger.
        if (event.getPointerCount() > 1 || action == MotionEvent.ACTION_POINTER_DOWN) {
            strokeBlocked = true;
            cancelStroke();
            return;
        }
        if (strokeBlocked) {
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startStroke(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a chunk starts one, for example when startStroke returned early
                // because the image rect had no size yet.
                if (currentChunk == null) {
                    startStroke(event);
                } else {
                    continueStroke(event, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentChunk != null) {
                    // force adds the lift point even when it is closer than the distance
                    // threshold, then the stroke is handed over.
                    continueStroke(event, true);
                    finishStroke();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelStroke();
                break;
            default:
                break;
        }
    }

    private void startStroke(TouchGesture event) {
        Rect image = currentImageRect();
        // toRelative divides by width and height, so an image rect of at most 1 pixel starts no
        // stroke.
        if (image.width() <= 1 || image.height() <= 1) {
            return;
        }
        float[] stagePoint = event.getPoint(0);
        float[] relative = toRelative(stagePoint, image);
        lastStagePoint[0] = stagePoint[0];
        lastStagePoint[1] = stagePoint[1];
        // Each stroke gets a new brush from the current settings, so later setting changes do not
        // alter it.
        currentChunk = brushSettings.getPainting2()
                .startChunk(brushSettings.createBrush(), relative[0], relative[1]);
        requestRedraw();
    }

    private void continueStroke(TouchGesture event, boolean force) {
        Painting.PaintChunk chunk = currentChunk;
        if (chunk == null) {
            return;
        }
        float[] stagePoint = event.getPoint(0);
        // Example: with uiDensity 2.5 the threshold is 2.5 px; a move of (1, 2) gives 2.24 and is
        // skipped, and as lastStagePoint stays put, the distance keeps growing from the last
        // accepted point.
        float distance = (float) Math.hypot(stagePoint[0] - lastStagePoint[0],
                stagePoint[1] - lastStagePoint[1]);
        if (!force && distance < MIN_POINT_DISTANCE * uiDensity) {
            return;
        }
        Rect image = currentImageRect();
        if (image.width() <= 1 || image.height() <= 1) {
            return;
        }
        float[] relative = toRelative(stagePoint, image);
        lastStagePoint[0] = stagePoint[0];
        lastStagePoint[1] = stagePoint[1];
        brushSettings.getPainting2().addPoint(chunk, relative[0], relative[1]);
        requestRedraw();
    }

    /**
     * Hands the stroke over to the image and tells the editor that the touch on the layer ended,
     * so the brush tool records it in its history.
     */
    private void finishStroke() {
        Painting.PaintChunk chunk = currentChunk;
        // Cleared before finishChunk, so a redraw it triggers no longer draws this chunk as the
        // live stroke in onDrawUI.
        currentChunk = null;
        if (chunk != null) {
            brushSettings.getPainting2().finishChunk(chunk);
            requestRedraw();
            // Only a stroke that was actually finished reaches the editor's history.
            getShowState().notifyLayerTouchEnd();
        }
    }

    private void cancelStroke() {
        Painting.PaintChunk chunk = currentChunk;
        currentChunk = null;
        if (chunk != null) {
            brushSettings.getPainting2().removeChunk(chunk);
            requestRedraw();
        }
    }

    /**
     * Maps a stage point to the image and then to fractions of the image's width and height.
     */
    private float[] toRelative(float[] stagePoint, Rect image) {
        // A copy, so mapPoints leaves the event's point unchanged.
        float[] point = {stagePoint[0], stagePoint[1]};
        TransformMatrix inverted = transformation.obtainInverted();
        inverted.mapPoints(point);
        // The matrix from obtainInverted is given back with recycle once the point is mapped, so
        // it must not be used after this.
        inverted.recycle();
        // Example: image left 100, width 400, mapped x 300 gives (300 - 100) / 400 = 0.5; a touch
        // outside the image gives values below 0 or above 1, which are kept.
        point[0] = (point[0] - image.left) / image.width();
        point[1] = (point[1] - image.top) / image.height();
        return point;
    }

    private Rect currentImageRect() {
        if (imageRect.width() <= 1) {
            imageRect.set(getShowState().getImageRect());
        }
        return imageRect;
    }

    // Drawing

    /**
     * Draws the stroke being painted over the stage.
     */
    @Override
    public void onDrawUI(Canvas canvas) {
        super.onDrawUI(canvas);
        Painting.PaintChunk chunk = currentChunk;
        if (!isEnabled || chunk == null) {
            return;
        }
        Rect image = currentImageRect();
        if (image.width() <= 1 || image.height() <= 1) {
            return;
        }
        Painting.PaintChunks chunks = brushSettings.getPainting2().getPaintChunks();
        float[] points;
        int count;
        // Point values are copied into a local array under the lock and drawn after it is
        // released, so the painting is held only for the copy.
        chunks.lock();
        try {
            count = chunk.getPointCount();
            points = new float[count * 2];
            for (int i = 0; i < count; i++) {
                // Relative points go back to image pixels first, then the stage transformation
                // maps them to the overlay.
                points[i * 2] = image.left + chunk.getX(i) * image.width();
                points[i * 2 + 1] = image.top + chunk.getY(i) * image.height();
            }
        } finally {
            chunks.unlock();
        }
        if (count == 0) {
            return;
        }
        transformation.mapPoints(points);
        Brush brush = chunk.getBrush();
        // The brush diameter is taken in image pixels, and mapRadius scales it by the current
        // zoom.
        float diameter = transformation.mapRadius(brush.getDiameter(image.width(), image.height()));
        drawStroke(canvas, uiPaint, uiPath, brush, points, count, diameter);
    }

    @Override
    public boolean shouldDrawLayer() {
        // Returns true only when at least one finished chunk exists; the live chunk alone is drawn
        // on the overlay, not by onDrawLayer.
        Painting.PaintChunks chunks = brushSettings.getPainting2().getPaintChunks();
        chunks.lock();
        try {
            for (int i = 0, size = chunks.size(); i < size; i++) {
                if (chunks.get(i).isFinished()) {
                    return true;
                }
            }
            return false;
        } finally {
            chunks.unlock();
        }
    }

    /**
     * Draws the finished strokes over the requested region: they are rasterised again only when
     * the strokes or the region changed.
     */
    @Override
    public void onDrawLayer(RenderRequest requested) {
        FloatRect region = requested.getRegion();
        if (region == null || region.width() <= 0f || region.height() <= 0f) {
            return;
        }
        int width = requested.getWidth();
        int height = requested.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Example: a 6000 x 4000 request with a GL limit of 8192 gives maxSize 4096, downscale
        // 0.6827 and a 4096 x 2731 raster; an 800 x 600 request keeps downscale 1.
        int maxSize = Math.min(GlTexture.Companion.getMaxTextureSize(), MAX_RASTER_SIZE);
        float downscale = Math.min(1f, (float) maxSize / Math.max(width, height));
        width = Math.max(1, Math.round(width * downscale));
        height = Math.max(1, Math.round(height * downscale));

        Painting painting = brushSettings.getPainting2();
        int version = painting.getVersion();
        GlImageTexture texture = glTexture.getValue(this, null);
        // Rasterising happens only when the size, the painting version or the region differs from
        // the last raster.
        if (raster == null || raster.getWidth() != width || raster.getHeight() != height
                || version != rasterVersion || !sameRect(rasterRegion, region)) {
            // A bitmap of the same size is reused and only cleared by rasterize.
            if (raster == null || raster.getWidth() != width || raster.getHeight() != height) {
                raster = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            rasterize(painting, region, raster);
            texture.loadBitmap(raster);
            rasterVersion = version;
            rasterRegion.set(region);
        }

        GlRect rect = glRect.getValue(this, null);
        GlProgramShapeDraw program = glProgram.getValue(this, null);
        program.setExternalTexture(texture.isExternalTexture());
        rect.drawRect(region, null, region, false);
        // The program is enabled on the rect before its texture is set, and the rect is disabled
        // after drawing.
        rect.enable(program);
        program.setTexture(texture);
        rect.draw();
        rect.disable();
    }

    private static boolean sameRect(RectF first, RectF second) {
        // Exact float comparison: any change of the region, however small, makes the raster stale.
        return first.left == second.left && first.top == second.top
                && first.right == second.right && first.bottom == second.bottom;
    }

    @Override
    public void releaseGlContext() {
        super.releaseGlContext();
        rasterVersion = -1;
    }

    /**
     * Draws the finished strokes of the painting into the bitmap, which shows the region of the
     * image.
     */
    private void rasterize(Painting painting, RectF region, Bitmap bitmap) {
        // Clearing to transparent keeps removed strokes from staying in a reused bitmap.
        bitmap.eraseColor(0);
        Rect image = getShowState().getImageRect();
        float imageWidth = image.width();
        float imageHeight = image.height();
        Canvas canvas = new Canvas(bitmap);
        // scale is applied after translate to each point; example: region left 100, width 200 and
        // bitmap width 400 map x 150 to (150 - 100) * 2 = 100.
        canvas.scale(bitmap.getWidth() / region.width(), bitmap.getHeight() / region.height());
        canvas.translate(-region.left, -region.top);

        Painting.PaintChunks chunks = painting.getPaintChunks();
        chunks.lock();
        try {
            // The buffer only grows, so a long stroke allocates once and shorter ones reuse it.
            float[] points = new float[64];
            for (int c = 0, size = chunks.size(); c < size; c++) {
                Painting.PaintChunk chunk = chunks.get(c);
                int count = chunk.getPointCount();
                // Unfinished strokes are left to the overlay; empty ones have nothing to draw.
                if (!chunk.isFinished() || count == 0) {
                    continue;
                }
                if (points.length < count * 2) {
                    points = new float[count * 2];
                }
                for (int i = 0; i < count; i++) {
                    points[i * 2] = image.left + chunk.getX(i) * imageWidth;
                    points[i * 2 + 1] = image.top + chunk.getY(i) * imageHeight;
                }
                Brush brush = chunk.getBrush();
                drawStroke(canvas, rasterPaint, rasterPath, brush, points, count,
                        brush.getDiameter(imageWidth, imageHeight));
            }
        } finally {
            chunks.unlock();
        }
    }

    /**
     * Draws one stroke through the points. The hardness splits the diameter between a solid core
     * and a blurred rim, so a soft stroke fades out at about the same width a hard one ends.
     */
    private static void drawStroke(Canvas canvas, Paint paint, Path path, Brush brush,
                                   float[] points, int count, float diameter) {
        float hardness = brush.getHardness();
        // Example: diameter 40 with hardness 1 gives core 40 and no blur; hardness 0 gives core 20
        // and blur 10, about as wide at its outer edge; hardness 0.5 gives core 30 and blur 5.
        float coreWidth = diameter * (1f + hardness) / 2f;
        float blurRadius = diameter * (1f - hardness) / 4f;
        paint.setColor(brush.getColor());
        // A width of 0 would draw a hairline, so the core never goes below 0.01.
        paint.setStrokeWidth(Math.max(coreWidth, 0.01f));
        paint.setMaskFilter(blurRadius > 0f
                ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) : null);

        // A single point comes out as a round dot of the core width through the round cap.
        if (count == 1) {
            canvas.drawPoint(points[0], points[1], paint);
        } else {
            path.rewind();
            path.moveTo(points[0], points[1]);
            for (int i = 1; i < count; i++) {
                float previousX = points[(i - 1) * 2];
                float previousY = points[(i - 1) * 2 + 1];
                float x = points[i * 2];
                float y = points[i * 2 + 1];
                // Each point serves as the control point and the midpoint to the next as the end,
                // which smooths corners; example: (0,0), (10,0), (10,10) give curves ending at
                // (5,0) and (10,5), then a line to (10,10).
                path.quadTo(previousX, previousY, (previousX + x) / 2f, (previousY + y) / 2f);
            }
            path.lineTo(points[(count - 1) * 2], points[(count - 1) * 2 + 1]);
            canvas.drawPath(path, paint);
        }
        // The mask filter is removed so the shared paint does not keep the last stroke's blur.
        paint.setMaskFilter(null);
    }
}
