/*
 * Draws the interactive crop frame over the editor and turns touch gestures into crop-rect
 * changes. onDrawUI maps the crop rect to screen space with computeDisplayRect and paints an
 * optional circle mask, the dark shade outside the rect, four corner handles, a thirds grid and
 * the edge lines. onMotionEvent runs in phases that share fields. A history change records the
 * start state in cropMatrix, activeHandle, touchStartX/Y, startZoom and startCropRect; later moves
 * read that state to drag one corner or to pan and scale the whole rect; and action up applies the
 * stored crop rect to the show state. Corner drags stay inside imageRect because points are mapped
 * into image space and clamped with the Edge enum.
 */
package app.statesync;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.LineMath;
import ly.img.android.pesdk.utils.TouchGesture;

import ly.img.android.pesdk.backend.layer.base.LayerBase;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;

import edges.RectEdge;

import state.StateHandler;

public class CropOverlay extends LayerBase {
    /**
     * Line and fill colors used for drawing.
     */
    public static int LINE_COLOR = 0x99FFFFFF;
    public static int SHADE_COLOR = 0xAA000000;
    public static int FRAME_COLOR = 0x66FFFFFF;
    public static int CORNER_COLOR = 0xFFFFFFFF;

    /**
     * Stroke widths, scaled by the UI density.
     */
    public static float CORNER_STROKE_WIDTH = 2.0f;
    public static float EDGE_STROKE_WIDTH = 2.0f;
    public static float GRID_STROKE_WIDTH = 1.0f;

    /**
     * Corner handle lengths, handle touch radius and minimum crop size, scaled by the UI density.
     */
    public static float CORNER_WIDTH = 14.0f;
    public static float CORNER_HEIGHT = 14.0f;
    public static float HANDLE_TOUCH_RADIUS = 40.0f;
    public static float MIN_CROP_SIZE = 40.0f;
    /**
     * Computed once when the class loads, as 14 + 2 = 16, so later changes to CORNER_HEIGHT or
     * CORNER_STROKE_WIDTH do not update it. drawCornerHandles shortens the top and bottom lines at
     * each end by this value times uiDensity.
     */
    public static float EDGE_INSET_X = CORNER_HEIGHT + CORNER_STROKE_WIDTH;
    /**
     * The same one-time sum, 14 + 2 = 16, used to shorten the left and right lines.
     */
    public static float EDGE_INSET_Y = CORNER_WIDTH + CORNER_STROKE_WIDTH;

    public Paint linePaint;
    public Paint framePaint;
    // True until the first reset.
    public boolean initialized = true;

    public Rect imageRect;
    public TransformMatrix cropMatrix = TransformMatrix.create();
    /**
     * Field initializers run after super(stateHandler) returns, so getStateHandler() is read from
     * the already constructed base layer.
     */
    public final TransformSettings transformSettings = getStateHandler().getStateModel(TransformSettings.class);
    /**
     * Show-state scale captured when a corner is grabbed; every later move of that drag passes it
     * to applyScaledTransformation.
     */
    public float startZoom = 1;
    public float lastScale = 1;
    public float[] offsetPoint = {0, 0};
    /**
     * Crop rect at gesture start; each pan or pinch move rebuilds the rect from this copy, so
     * gesture diffs count from the start instead of adding up move by move.
     */
    public FloatRect startCropRect = FloatRect.create();
    /**
     * Corner being dragged, or null while the whole rect is moved or no corner was picked.
     */
    public RectEdge activeHandle = null;
    /**
     * Grabbed corner in screen coordinates for a corner drag, or the crop rect's center in
     * crop-rect coordinates for a whole-rect drag; the move phase adds or subtracts gesture diffs
     * to this base.
     */
    public float touchStartX;
    public float touchStartY;

    public Paint clearPaint;
    /**
     * Scratch rect overwritten by every moveActiveHandle call, so its content is only valid inside
     * one call.
     */
    public FloatRect workingRect = FloatRect.create();
    /**
     * Reused by drawCornerHandle, which resets it before building each corner.
     */
    public Path path = new Path();

    public CropOverlay(StateHandler stateHandler) {
        super(stateHandler);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(FRAME_COLOR);
        framePaint.setStyle(Paint.Style.STROKE);
        // One pixel of stroke per density unit.
        framePaint.setStrokeWidth(uiDensity);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // CLEAR mode sets the drawn pixels to transparent, which drawCircleMask uses to cut the
        // circle out of its fill.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * v == v is false only for NaN, and the bound rejects both infinities: NaN and
     * Float.POSITIVE_INFINITY give false, 3f gives true. Used to drop clamp results that are not
     * real coordinates.
     */
    public static boolean isFinite(float v) {
        return v == v && Math.abs(v) <= Float.MAX_VALUE;
    }

    @Override
    public boolean doRespondOnClick(TouchGesture gesture) {
        return false;
    }

    @Override
    public void onShowStateChanged(EditorShowState showState) {
        super.onShowStateChanged(showState);
    }

    /**
     * Equality depends only on the exact runtime class: any two CropOverlay instances are equal
     * whatever their state, and a subclass instance never equals a CropOverlay.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass();
    }

    /**
     * Euclidean distance using indexes 0 and 1 of each array; (0, 0) and (3, 4) give 5.
     */
    public final float distance(float[] p1, float[] p2) {
        float xDiff = p1[0] - p2[0];
        float yDiff = p1[1] - p2[1];
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Draws the four straight edges of the rect, each shortened at both ends so it stops where the
     * corner arms end. drawLines reads the array as x0, y0, x1, y1 groups. With uiDensity 2, u =
     * 32, so the top line runs from left + 32 to right − 32.
     */
    public final void drawCornerHandles(Canvas canvas, RectF rect) {
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(uiDensity * EDGE_STROKE_WIDTH);
        float u = uiDensity * EDGE_INSET_X;
        float v = uiDensity * EDGE_INSET_Y;
        float[] lines = {
                rect.left + u, rect.top,
                rect.right - u, rect.top,
                rect.left, rect.top + v,
                rect.left, rect.bottom - v,
                rect.right, rect.top + v,
                rect.right, rect.bottom - v,
                rect.left + u, rect.bottom,
                rect.right - u, rect.bottom
        };
        canvas.drawLines(lines, linePaint);
    }

    /**
     * Draws two horizontal and two vertical lines at thirds of the rect; with top 0 and height 300
     * the horizontal lines sit at y 100 and 200.
     */
    public final void drawGridLines(Canvas canvas, RectF rect) {
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(GRID_STROKE_WIDTH * uiDensity);
        float[] lines = {
                rect.left, rect.top + rect.height() * 1 / 3f, rect.right, rect.top + rect.height() * 1 / 3f,
                rect.left, rect.top + rect.height() * 2 / 3f, rect.right, rect.top + rect.height() * 2 / 3f,

                rect.left + rect.width() * 1 / 3f, rect.top, rect.left + rect.width() * 1 / 3f, rect.bottom,
                rect.left + rect.width() * 2 / 3f, rect.top, rect.left + rect.width() * 2 / 3f, rect.bottom,
        };
        canvas.drawLines(lines, linePaint);
    }

    @Override
    public boolean isRelativeToCrop() {
        return false;
    }

    /**
     * The radius comes from the width only, minus one edge stroke, halved and floored: width 200
     * with uiDensity 2 gives (200 − 4) / 2 = 98. The whole canvas is filled first, and the circle
     * is then cleared to transparent through clearPaint.
     */
    public final void drawCircleMask(Canvas canvas, RectF rect) {
        float radius = (float) Math.floor((rect.width() - (EDGE_STROKE_WIDTH * uiDensity)) / 2f);
        canvas.drawColor(Color.parseColor("#99000000"));
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
    }

    /**
     * Covers everything outside rect with four bands, full width above and below plus left and
     * right strips limited to the rect's height, so no area is painted twice.
     */
    public final void drawOutsideShade(Canvas canvas, RectF rect) {
        linePaint.setColor(SHADE_COLOR);
        linePaint.setStyle(Paint.Style.FILL);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        canvas.drawRect(0, 0, width, (float) rect.top, linePaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, linePaint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, linePaint);
        canvas.drawRect(0, rect.bottom, width, height, linePaint);
    }

    /**
     * Builds an L of two arms at the origin, with the arms pointing right or left and down or up
     * toward the rect's inside, then offsets it to the matching corner. Any handle other than the
     * four corners throws RuntimeException.
     */
    public final void drawCornerHandle(Canvas canvas, FloatRect rect, RectEdge handle) {
        linePaint.setColor(CORNER_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(uiDensity * CORNER_STROKE_WIDTH);
        path.reset();
        switch (handle) {
            case TOP_LEFT:
                path.moveTo(0, uiDensity * CORNER_HEIGHT);
                path.lineTo(0, 0);
                path.lineTo(uiDensity * CORNER_WIDTH, 0);
                break;
            case TOP_RIGHT:
                path.moveTo(0, uiDensity * CORNER_HEIGHT);
                path.lineTo(0, 0);
                path.lineTo(uiDensity * -CORNER_WIDTH, 0);
                break;
            case BOTTOM_RIGHT:
                path.moveTo(0, uiDensity * -CORNER_HEIGHT);
                path.lineTo(0, 0);
                path.lineTo(uiDensity * -CORNER_WIDTH, 0);
                break;
            case BOTTOM_LEFT:
                path.moveTo(0, uiDensity * -CORNER_HEIGHT);
                path.lineTo(0, 0);
                path.lineTo(uiDensity * CORNER_WIDTH, 0);
                break;
            default:
                throw new RuntimeException("EDGE unknown");
        }
        float[] pos = rect.getCorner(handle);
        path.offset(pos[0], pos[1]);
        canvas.drawPath(path, linePaint);
    }

    /**
     * An StateHolder.StateNotFoundException thrown by the call does not propagate to the caller.
     */
    public final void applyTransformation(FloatRect rect, boolean saveTransformation, boolean resetRotation) {
        try {
            getShowState().applyCropRect(rect, getShowState().getLayerScale(), resetRotation);
        } catch (StateHolder.StateNotFoundException ignored) {
        }
    }

    /**
     * The threshold starts at the touch radius and drops to each closer distance found, so the
     * result is the nearest corner strictly within the radius, or null. With uiDensity 2 the
     * radius is 80; a touch 50 from one corner and 70 from another picks the first. On equal
     * distances the earlier entry in RectEdge.EDGES wins because the test is strict.
     */
    public RectEdge findNearestHandle(FloatRect cropRect, float[] pos) {
        float thW = HANDLE_TOUCH_RADIUS * uiDensity;
        RectEdge handle = null;

        for (RectEdge edge : RectEdge.EDGES) {
            float[] pos1 = pos;
            float[] pos2 = cropRect.getCorner(edge);
            float dist = distance(pos1, pos2);
            if (dist < thW) {
                thW = dist;
                handle = edge;
            }
        }
        return handle;
    }

    @Override
    public void onActivated() {
        super.onActivated();
        // Resets with enabled and persist both true, then redraws to show the new state.
        resetCropState(true, true);
        requestRedraw();
    }

    @Override
    public void onAttachedToUI(StateHandler stateHandler) {
        super.onAttachedToUI(stateHandler);
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        // Notifies before the reset; resetCropState notifies again only when the image and stage
        // sizes are valid.
        transformSettings.notifyCropRectChanged();
        resetCropState(false, true);
        requestRedraw();
    }

    @Override
    public void onDetachedFromUI(StateHandler stateHandler) {
        super.onDetachedFromUI(stateHandler);
    }

    @Override
    public void onDrawUI(Canvas canvas) {
        // Drawing order matters because later calls paint on top, so the edge lines end up above
        // the grid, handles and shade.
        if (isEnabled) {
            // The image frame is drawn in image space through transformation; save and restore
            // keep that concat from shifting the screen-space drawing below.
            if (getShowState().getLayerTouched()) {
                canvas.save();
                canvas.concat(transformation);
                canvas.drawRect(imageRect, framePaint);
                canvas.restore();
            }

            // Pooled rect, recycled once all drawing calls have used it.
            FloatRect visibleRect = computeDisplayRect(transformation);
            if (transformSettings.getEffectiveAspect().isCropMaskEnabled()) {
                drawCircleMask(canvas, visibleRect);
            }
            drawOutsideShade(canvas, visibleRect);
            drawCornerHandle(canvas, visibleRect, RectEdge.TOP_LEFT);
            drawCornerHandle(canvas, visibleRect, RectEdge.TOP_RIGHT);
            drawCornerHandle(canvas, visibleRect, RectEdge.BOTTOM_RIGHT);
            drawCornerHandle(canvas, visibleRect, RectEdge.BOTTOM_LEFT);
            drawGridLines(canvas, visibleRect);
            drawCornerHandles(canvas, visibleRect);

            visibleRect.recycle();
        }
    }

    @Override
    public void onMotionEvent(TouchGesture event) {
        super.onMotionEvent(event);
        TouchGesture visibleState = event.getPrimary();
        if (isEnabled) {
            // Crop-rect copy used by the start and move phases; it is recycled at the end
            // whichever branch runs.
            FloatRect visibleRect = transformSettings.getCropRectCopy();
            if (event.isActionUp()) {
                // Gesture end: reapplies the stored crop rect with resetRotation true.
                FloatRect currentRect = transformSettings.getCropRectCopy();
                applyTransformation(currentRect, true, true);
                currentRect.recycle();
            } else if (event.isHistoryChanged()) {
                // Start phase: the transformation is frozen into cropMatrix so all later moves of
                // this gesture map points the same way.
                cropMatrix.set(transformation);
                FloatRect absoluteCropRect = computeDisplayRect(cropMatrix);

                // A handle is picked only when event.getPointerCount() returns 1; otherwise the whole rect is
                // dragged.
                activeHandle = event.getPointerCount() == 1 ? findNearestHandle(absoluteCropRect, visibleState.getPoint(0)) : null;
                if (activeHandle != null) {
                    // The grabbed corner's screen position becomes the base that move diffs are
                    // added to.
                    float[] localActivePosition = absoluteCropRect.getCorner(activeHandle);
                    touchStartX = localActivePosition[0];
                    touchStartY = localActivePosition[1];
                    startZoom = getShowState().getScale();
                    cropMatrix.set(transformation);
                } else {
                    // With no corner picked, the base is the crop rect's center, which the move
                    // phase offsets.
                    touchStartX = visibleRect.centerX();
                    touchStartY = visibleRect.centerY();
                }
                startCropRect.copyFrom(visibleRect);
                absoluteCropRect.recycle();
            } else {

                // Uses the cropMatrix frozen at gesture start, not the current transformation.
                FloatRect absoluteCropRect = computeDisplayRect(cropMatrix);
                if (activeHandle != null) {
                    TouchGesture.TransformDiff gestureDiff = visibleState.createDiff();
                    // New corner position = start corner + accumulated diff of the primary
                    // pointer; a start of (100, 200) and a diff of (15, −5) give (115, 195).
                    float[] localMovePosition = {
                            touchStartX + gestureDiff.xDiff,
                            touchStartY + gestureDiff.yDiff
                    };
                    gestureDiff.recycle();
                    // moveActiveHandle writes the clamped corner into absoluteCropRect, which
                    // applyMatrixToTransform then hands to TransformSettings with the same matrix.
                    boolean clamped = moveActiveHandle(cropMatrix, absoluteCropRect, localMovePosition, transformSettings.isFixedAspect());
                    applyMatrixToTransform(cropMatrix, absoluteCropRect);
                    // When the aspect ratio is free or a clamp happened, the handle position is
                    // mapped back through the inverted crop matrix and then the crop transformation
                    // before being passed to applyScaledTransformation.
                    if (!transformSettings.isFixedAspect() || clamped) {
                        float[] handlePosition = absoluteCropRect.getCorner(activeHandle);

                        TransformMatrix matrix = cropMatrix.obtainInverted();
                        matrix.mapPoints(handlePosition);
                        matrix.recycle();

                        TransformMatrix matrix2 = transformSettings.getCropTransformation();
                        matrix2.mapPoints(handlePosition);
                        matrix2.recycle();

                        getShowState().applyScaledTransformation(startZoom, handlePosition, localMovePosition);
                    }
                } else {
                    TouchGesture.TransformDiff gestureDiff = event.createDiff();
                    // Whole-rect move: the rect restarts from startCropRect, is scaled by 1 /
                    // gesture scale and is recentred against the diff. A scale of 2 halves its
                    // size, and an xDiff of 30 moves a center at (500, 400) to (470, 400).
                    visibleRect.copyFrom(startCropRect);
                    visibleRect.scale(1f / gestureDiff.scale);
                    visibleRect.setCenter(touchStartX - gestureDiff.xDiff, touchStartY - gestureDiff.yDiff);
                    gestureDiff.recycle();
                    applyCropRect(visibleRect);

                    // The rect is read back from TransformSettings instead of reusing visibleRect,
                    // so applyTransformation gets the settings' copy; resetRotation is false while
                    // the gesture runs.
                    FloatRect updatedRect = transformSettings.getCropRectCopy();
                    applyTransformation(updatedRect, true, false);
                    updatedRect.recycle();
                }
                absoluteCropRect.recycle();
            }
            visibleRect.recycle();

            // Every event while enabled triggers a redraw, whichever phase ran.
            requestRedraw();
        }
    }

    /**
     * Returns a pooled rect that the caller must recycle. With the aspect locked, min and max
     * aspect are both the aspect ratio, which fixes the ratio. Min size is 40 × uiDensity.
     */
    public final FloatRect computeDisplayRect(TransformMatrix matrix) {
        FloatRect visibleRect = transformSettings.transformCropRect(FloatRect.obtainEmpty(), matrix);
        if (transformSettings.isFixedAspect()) {
            visibleRect.setMinAspect(transformSettings.getAspectRatioOrDefault());
            visibleRect.setMaxAspect(transformSettings.getAspectRatioOrDefault());
        }
        // With uiDensity 3 the minimum is 120 px.
        visibleRect.setMinSize(MIN_CROP_SIZE * uiDensity);
        return visibleRect;
    }

    /**
     * The first call, and any call while disabled, resets with persist false and clears
     * initialized; later enabled calls persist. The first enabled call gives (true, false), the
     * next gives (true, true), and a disabled call gives (false, false).
     */
    public void resetIfNeeded() {
        if (initialized || !isEnabled) {
            initialized = false;
            resetCropState(isEnabled, false);
        } else {
            resetCropState(isEnabled, true);
        }
        requestRedraw();
    }

    public void updateUi() {
        requestRedraw();
    }

    /**
     * Stores rect in TransformSettings; callers read it back with getCropRectCopy.
     */
    public void applyCropRect(FloatRect rect) {
        transformSettings.setCropRect(rect);
    }

    @Override
    public void setImageRect(Rect rect) {
        this.imageRect = rect;
    }


    /**
     * Moves corner h1 onto imageRect when it lies outside it. h1 and h2 are mapped into image
     * space with the inverse of matrix; for each side that h1 crosses, h1 is rewritten onto that
     * side from both points, mapped back to screen space and stored. Corners are reread on each
     * pass, so a corner past both top and left is clamped twice. Non-finite results leave the
     * corner unchanged. Returns whether any side changed h1.
     */
    public boolean clampEdgeToBounds(TransformMatrix matrix, RectEdge h1, RectEdge h2, FloatRect resultRect) {
        TransformMatrix inverse = matrix.obtainInverted();
        boolean didAClamp = false;

        float[] point = new float[4];

        for (Edge edge : Edge.values()) {
            float[] p1 = resultRect.getCorner(h1);
            float[] p2 = resultRect.getCorner(h2);

            point[0] = p1[0];
            point[1] = p1[1];
            point[2] = p2[0];
            point[3] = p2[1];
            // Maps both points at once, because the four floats hold two x, y pairs.
            inverse.mapPoints(point);

            if (edge.isOutside(point, imageRect)) {
                edge.clampToEdge(point, imageRect);
                if (isFinite(point[0]) && isFinite(point[1])) {
                    matrix.mapPoints(point);
                    resultRect.setCorner(h1, point[0], point[1]);
                    didAClamp = true;
                }
            }
        }
        inverse.recycle();
        return didAClamp;
    }

    public void applyMatrixToTransform(TransformMatrix matrix, FloatRect showRect) {
        transformSettings.applyTransformationToCrop(matrix, showRect);
    }

    /**
     * Moves activeHandle toward newPosition in screen space, keeps it inside imageRect, writes it
     * into startResultRect and returns whether any clamp happened. With the aspect locked, each
     * side that newPosition crosses in image space pulls the current corner onto that side, using
     * it and the opposite corner; newPosition itself is used only when no side clamped. With a
     * free aspect the corner is set first and three corner pairs are then clamped in turn.
     */
    public final boolean moveActiveHandle(TransformMatrix matrix, FloatRect startResultRect, float[] newPosition, boolean lockAspectRatio) {
        boolean didAClamp = false;
        float[] point = new float[4];

        workingRect.copyFrom(startResultRect);

        if (lockAspectRatio) {
            TransformMatrix matrix2 = matrix.obtainInverted();
            for (Edge edge : Edge.values()) {
                point[0] = newPosition[0];
                point[1] = newPosition[1];
                matrix2.mapPoints(point);
                if (edge.isOutside(point, imageRect)) {
                    float[] p1 = workingRect.getCorner(activeHandle);
                    float[] p2 = workingRect.getCorner(activeHandle.opposite());

                    point[0] = p1[0];
                    point[1] = p1[1];
                    point[2] = p2[0];
                    point[3] = p2[1];
                    matrix2.mapPoints(point);

                    edge.clampToEdge(point, imageRect);

                    if (isFinite(point[0]) && isFinite(point[1])) {
                        matrix.mapPoints(point);
                        workingRect.setCorner(activeHandle, point[0], point[1]);
                        didAClamp = true;
                    }
                }
            }
            if (!didAClamp) {
                workingRect.setCornerPoint(activeHandle, newPosition);
            }
            matrix2.recycle();
        } else {
            workingRect.setCornerPoint(activeHandle, newPosition);
            didAClamp |= clampEdgeToBounds(matrix, activeHandle.horizontalNeighbor(), activeHandle.horizontalNeighbor().verticalNeighbor(), workingRect);
            didAClamp |= clampEdgeToBounds(matrix, activeHandle.verticalNeighbor(), activeHandle.verticalNeighbor().horizontalNeighbor(), workingRect);
            didAClamp |= clampEdgeToBounds(matrix, activeHandle, activeHandle.opposite(), workingRect);

        }

        // A non-finite result leaves startResultRect untouched and reports no clamp.
        float[] movedPosition = workingRect.getCorner(activeHandle);
        if (isFinite(movedPosition[0]) && isFinite(movedPosition[1])) {
            startResultRect.setCornerPoint(activeHandle, movedPosition);
        } else {
            didAClamp = false;
        }
        return didAClamp;
    }

    public final void resetCropState(boolean enabled, boolean persist) {
        // Nothing happens until the image and stage both have positive size; enabled and persist
        // are forwarded to applyTransformation as saveTransformation and resetRotation.
        if (imageRect == null || imageRect.width() <= 0 || imageRect.height() <= 0 || stageRect.width() <= 0 || stageRect.height() <= 0) {
            return;
        }
        lastScale = 1;
        offsetPoint[0] = 0;
        offsetPoint[1] = 0;

        FloatRect visibleRect = transformSettings.getCropRectCopy();
        applyTransformation(visibleRect, enabled, persist);
        visibleRect.recycle();

        transformSettings.notifyCropRectChanged();
    }

    /**
     * Sides of imageRect in image coordinates. isOutside tests only the first point with strict
     * comparisons, so a point exactly on a side counts as inside; clampToEdge rewrites only the
     * first point, reading both points through LineMath.
     */
    public enum Edge {

        TOP {
            @Override
            public boolean isOutside(float[] point, Rect rectBounds) {
                return point[1] < rectBounds.top;
            }

            @Override
            public void clampToEdge(float[] point, Rect rectBounds) {
                // The free coordinate is computed before the fixed one is overwritten, because
                // LineMath reads the unchanged point.
                point[0] = LineMath.xAtY(point, rectBounds.top);
                point[1] = rectBounds.top;
            }
        },
        BOTTOM {
            @Override
            public boolean isOutside(float[] point, Rect rectBounds) {
                return point[1] > rectBounds.bottom;
            }

            @Override
            public void clampToEdge(float[] point, Rect rectBounds) {
                point[0] = LineMath.xAtY(point, rectBounds.bottom);
                point[1] = rectBounds.bottom;
            }
        },
        LEFT {
            @Override
            public boolean isOutside(float[] point, Rect rectBounds) {
                return point[0] < rectBounds.left;
            }

            @Override
            public void clampToEdge(float[] point, Rect rectBounds) {
                // Here y is computed first, before x is pinned, for the same reason.
                point[1] = LineMath.yAtX(point, rectBounds.left);
                point[0] = rectBounds.left;
            }
        },
        RIGHT {
            @Override
            public boolean isOutside(float[] point, Rect rectBounds) {
                return point[0] > rectBounds.right;
            }

            @Override
            public void clampToEdge(float[] point, Rect rectBounds) {
                point[1] = LineMath.yAtX(point, rectBounds.right);
                point[0] = rectBounds.right;
            }
        };

        public abstract boolean isOutside(float[] point, Rect rectBounds);

        public abstract void clampToEdge(float[] point, Rect rectBounds);

    }

}
