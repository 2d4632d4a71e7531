package app.statesync;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import ly.img.android.pesdk.backend.layer.base.GlLayerBase;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;
import ly.img.android.pesdk.utils.TouchGesture;

import java.util.function.DoubleSupplier;

/**
 * Lets the user place a layer that stands on the image as a turned frame (a sticker, a text or a
 * text design); the layer owns one and hands it its UI calls.
 * <p>
 * A new layer goes to the middle of the visible part of the image, upright on the stage. While
 * the layer is selected its frame is outlined on the stage; a tap on the frame selects the layer;
 * one finger moves it, two fingers move, scale and turn it, from the placement at the start of
 * the gesture. The layer says how its frame lies and how it is placed.
 */
public abstract class LayerPlacement {

    private static final float FRAME_STROKE_WIDTH = 1.5f;
    private static final float TOUCH_SLOP = 12f;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int SHADOW_COLOR = 0x66000000;

    private final GlLayerBase layer;
    private final SpriteLayerSettings settings;
    private final DoubleSupplier currentSize;
    private final Placer placer;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Gesture start: pointers in stage coordinates and the placement at that moment.
    private final GestureStart gestureStart = new GestureStart();
    private double startX;
    private double startY;
    private float startRotation;
    private double startSize;
    /**
     * A touch started and no lift has ended it yet.
     */
    private boolean touching;
    /**
     * The touch moved the layer.
     */
    private boolean moved;

    /**
     * @param size   reads the layer's size, which two fingers scale
     * @param placer places the layer, in the settings' own {@code placeAt}
     */
    protected LayerPlacement(GlLayerBase layer, SpriteLayerSettings settings, DoubleSupplier size, Placer placer) {
        this.layer = layer;
        this.settings = settings;
        this.currentSize = size;
        this.placer = placer;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(FRAME_COLOR);
        framePaint.setStrokeWidth(FRAME_STROKE_WIDTH * layer.uiDensity);
        framePaint.setShadowLayer(layer.uiDensity, 0f, 0f, SHADOW_COLOR);
        layer.setWillDrawUi(true);
    }

    // The layer's part

    /**
     * Places the layer: centre as fractions of the image's width and height, rotation in degrees
     * in image space, and the layer's size.
     */
    public interface Placer {
        void placeAt(double x, double y, float rotation, double size);
    }

    /**
     * Writes the layer's frame in image coordinates, before it is turned, and the transformation
     * that turns and mirrors it around its centre.
     *
     * @return false while there is no frame to show
     */
    protected abstract boolean readFrame(Rect imageRect, RectF frame, Matrix placement);

    /**
     * @return the size a scaled gesture gives; the scaled size itself here
     */
    protected double scaledSize(double size) {
        return size;
    }

    /**
     * @return the size of a new layer; its current size here
     */
    protected double initialSize(FloatRect visible, Rect imageRect) {
        return currentSize.getAsDouble();
    }

    /**
     * @return the rotation that shows a new layer upright on the stage; here the layer is mirrored
     * as the stage is, and turned against it
     */
    protected float uprightRotation(TransformMatrix stage) {
        float[] axis = {1f, 0f};
        stage.mapVectors(axis);
        boolean mirrored = isMirroring(stage);
        float stageAngle = (float) Math.toDegrees(Math.atan2(axis[1], axis[0]));
        if (mirrored != settings.isHorizontalMirrored()) {
            settings.setHorizontalMirrored(mirrored);
        }
        return mirrored ? stageAngle - 180f : -stageAngle;
    }

    /**
     * A touch starts: the first motion event, or the first after a lift that ended the previous
     * touch. Tells the show state that the user touches the layer.
     */
    protected void onTouchStart() {
        layer.getShowState().notifyLayerTouchStart();
    }

    /**
     * The last finger lifted. Tells the show state that the touch ended, whether or not it moved
     * the layer, so the tool records the gesture as a step of its own.
     *
     * @param moved true when the gesture moved the layer since the touch started
     * @return true when the lift ends the touch, so the next finger starts a new gesture
     */
    protected boolean onLift(boolean moved) {
        layer.getShowState().notifyLayerTouchEnd();
        return true;
    }

    // Shared work

    /**
     * @return the size of the image, which the placement is relative to; empty while the image is
     * not loaded
     */
    public Rect imageRect() {
        return layer.getShowState().getImageRect();
    }

    public static boolean isKnown(Rect imageRect) {
        return imageRect.width() > 1 && imageRect.height() > 1;
    }

    public static boolean isMirroring(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X] * values[Matrix.MSCALE_Y] - values[Matrix.MSKEW_X] * values[Matrix.MSKEW_Y] < 0f;
    }

    /**
     * Writes a frame of the given size around the layer's centre, in image coordinates, and the
     * transformation that mirrors and turns it around that centre.
     */
    public void frameAtCentre(Rect imageRect, float width, float height, boolean mirrored, RectF frame, Matrix placement) {
        float centerX = (float) (settings.getNormalizedX() * imageRect.width());
        float centerY = (float) (settings.getNormalizedY() * imageRect.height());
        frame.set(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
        placement.setScale(mirrored ? -1f : 1f, 1f, centerX, centerY);
        placement.postRotate(settings.getRotation(), centerX, centerY);
    }

    /**
     * Places a new layer in the middle of the visible part of the image, upright on the stage.
     */
    public void placeIfNeeded() {
        if (settings.hasInitialPosition()) {
            return;
        }
        Rect imageRect = imageRect();
        if (!isKnown(imageRect)) {
            return;
        }
        FloatRect cropRect = layer.getStateHandler().getStateModel(TransformSettings.class).getCropRectCopy();
        double x = cropRect.centerX() / imageRect.width();
        double y = cropRect.centerY() / imageRect.height();
        double size = initialSize(cropRect, imageRect);
        cropRect.recycle();

        TransformMatrix stage = layer.getShowState().getCanvasTransformation();
        float rotation = uprightRotation(stage);
        stage.recycle();
        placer.placeAt(x, y, rotation, size);
    }

    /**
     * Outlines the frame on the stage while the layer is selected.
     */
    public void drawOutline(Canvas canvas) {
        if (!layer.isEnabled) {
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
        layer.transformation.mapPoints(corners);
        Path outline = new Path();
        outline.moveTo(corners[0], corners[1]);
        outline.lineTo(corners[2], corners[3]);
        outline.lineTo(corners[4], corners[5]);
        outline.lineTo(corners[6], corners[7]);
        outline.close();
        canvas.drawPath(outline, framePaint);
    }

    /**
     * @return true when the touch lies on the drawn frame, or within the touch slop of it
     */
    public boolean isOnFrame(TouchGesture event) {
        Rect imageRect = imageRect();
        RectF frame = new RectF();
        Matrix placement = new Matrix();
        if (!isKnown(imageRect) || !layer.shouldDrawLayer() || !readFrame(imageRect, frame, placement)) {
            return false;
        }

        float[] point = event.getPoint(0);
        TransformMatrix inverse = layer.transformation.obtainInverted();
        inverse.mapPoints(point);
        float slop = inverse.mapRadius(TOUCH_SLOP * layer.uiDensity);
        inverse.recycle();

        Matrix unplace = new Matrix();
        if (!placement.invert(unplace)) {
            return false;
        }
        unplace.mapPoints(point);
        frame.inset(-slop, -slop);
        return frame.contains(point[0], point[1]);
    }

    /**
     * One finger moves the layer; two fingers move, scale and turn it.
     */
    public void onMotionEvent(TouchGesture event) {
        if (!layer.isEnabled || !isKnown(imageRect())) {
            return;
        }
        if (event.isActionUp()) {
            if (touching && onLift(moved)) {
                touching = false;
                moved = false;
                gestureStart.clear();
            }
            return;
        }
        int pointerCount = Math.min(event.getPointerCount(), 2);
        if (gestureStart.isNewGesture(event, pointerCount) || !touching) {
            if (!touching) {
                touching = true;
                onTouchStart();
            }
            startGesture(event, pointerCount);
            return;
        }

        Rect imageRect = imageRect();
        float[] point0 = event.getPoint(0);
        TransformMatrix inverse = layer.transformation.obtainInverted();
        try {
            if (pointerCount == 1) {
                float[] shift = gestureStart.shift(point0, null, inverse, imageRect);
                placer.placeAt(startX + shift[0], startY + shift[1], startRotation, startSize);
            } else {
                float[] point1 = event.getPoint(1);
                float[] shift = gestureStart.shift(point0, point1, inverse, imageRect);
                double scale = gestureStart.scale(point0, point1);
                float turn = (float) Math.toDegrees(gestureStart.turn(point0, point1));
                if (isMirroring(layer.transformation)) {
                    turn = -turn;
                }

                placer.placeAt(startX + shift[0], startY + shift[1], startRotation + turn, scaledSize(startSize * scale));
            }
            moved = true;
        } finally {
            inverse.recycle();
        }
    }

    private void startGesture(TouchGesture event, int pointerCount) {
        gestureStart.start(event, pointerCount);
        startX = settings.getNormalizedX();
        startY = settings.getNormalizedY();
        startRotation = settings.getRotation();
        startSize = currentSize.getAsDouble();
    }
}
