package app.statesync;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import ly.img.android.pesdk.backend.layer.base.LayerBase;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.utils.TouchGesture;

import state.StateHandler;

/**
 * UI layer of the focus tool. While the focus layer is active it draws the guides of the current
 * focus mode over the image (the two circles of a radial focus, the band edges of a mirrored
 * focus, the sharp edge and the end of the gradient of a linear focus) and turns gestures into
 * focus changes: one finger moves the focus centre, two fingers move, scale and rotate it.
 * <p>
 * The focus settings are relative to the image: the centre as fractions of its width and height,
 * the radii as fractions of its shorter side and the angle in degrees in image space.
 */
public class FocusModel extends LayerBase {

    public static final Companion Companion = new Companion();

    /**
     * Guide line widths and the radius of the centre mark, in dp.
     */
    public static final float INNER_STROKE_WIDTH = 2f;
    public static final float OUTER_STROKE_WIDTH = 1f;
    public static final float CENTER_MARK_RADIUS = 4f;
    public static final int INNER_LINE_COLOR = 0xFFFFFFFF;
    public static final int OUTER_LINE_COLOR = 0x99FFFFFF;
    public static final int SHADOW_COLOR = 0x66000000;

    public final FocusSettings focusSettings;
    public Rect imageRect;

    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Gesture start: the touch points in stage coordinates and the focus values at that moment.
    private final GestureStart gestureStart = new GestureStart();
    private double startFocusX;
    private double startFocusY;
    private float startAngle;
    private double startInnerRadius;
    private double startOuterRadius;

    public FocusModel(StateHandler stateHandler) {
        super(stateHandler);
        focusSettings = stateHandler.getStateModel(FocusSettings.class);

        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(INNER_LINE_COLOR);
        innerPaint.setStrokeWidth(INNER_STROKE_WIDTH * uiDensity);
        innerPaint.setShadowLayer(uiDensity, 0, 0, SHADOW_COLOR);

        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setColor(OUTER_LINE_COLOR);
        outerPaint.setStrokeWidth(OUTER_STROKE_WIDTH * uiDensity);
        outerPaint.setShadowLayer(uiDensity, 0, 0, SHADOW_COLOR);

        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(INNER_LINE_COLOR);
        markPaint.setShadowLayer(uiDensity, 0, 0, SHADOW_COLOR);

        setWillDrawUi(true);
    }

    /**
     * Companion of the focus layer.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    // State events

    public void onModeChanged() {
        requestRedraw();
    }

    public void onGradientOrPositionChanged() {
        requestRedraw();
    }

    /**
     * The shown outer radius depends on the intensity, so the guides are drawn again.
     */
    public void onIntensityChanged() {
        requestRedraw();
    }

    @Override
    public void onActivated() {
        super.onActivated();
        requestRedraw();
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        requestRedraw();
    }

    @Override
    public void setImageRect(Rect imageRect) {
        this.imageRect = imageRect;
        requestRedraw();
    }

    /**
     * @return true when the current mode has a shape that can be shown and moved; no focus and a
     * gaussian blur of the whole image have none
     */
    private boolean hasShape() {
        FocusSettings.FocusMode mode = focusSettings.getFocusMode();
        return mode == FocusSettings.FocusMode.RADIAL
                || mode == FocusSettings.FocusMode.MIRRORED
                || mode == FocusSettings.FocusMode.LINEAR;
    }

    private boolean hasImage() {
        return imageRect != null && imageRect.width() > 0 && imageRect.height() > 0;
    }

    private float referenceSize() {
        return Math.min(imageRect.width(), imageRect.height());
    }

    // Drawing

    @Override
    public void onDrawUI(Canvas canvas) {
        if (!isEnabled || !hasImage() || !hasShape()) {
            return;
        }
        float[] center = {
                (float) (imageRect.left + focusSettings.getFocusX() * imageRect.width()),
                (float) (imageRect.top + focusSettings.getFocusY() * imageRect.height())
        };
        transformation.mapPoints(center);
        float innerRadius = transformation.mapRadius((float) (focusSettings.getFocusInnerRadius() * referenceSize()));
        float outerRadius = transformation.mapRadius((float) (focusSettings.getFocusOuterRadius() * referenceSize()));

        double radians = Math.toRadians(focusSettings.getFocusAngle());
        float[] direction = {(float) Math.cos(radians), (float) Math.sin(radians)};
        transformation.mapVectors(direction);
        float length = (float) Math.hypot(direction[0], direction[1]);
        if (length > 0f) {
            direction[0] /= length;
            direction[1] /= length;
        }
        // The gradient of a linear focus runs to the side opposite the normal.
        float normalX = -direction[1];
        float normalY = direction[0];
        float lineLength = (float) Math.hypot(canvas.getWidth(), canvas.getHeight());

        switch (focusSettings.getFocusMode()) {
            case RADIAL:
                canvas.drawCircle(center[0], center[1], innerRadius, innerPaint);
                canvas.drawCircle(center[0], center[1], outerRadius, outerPaint);
                break;
            case MIRRORED:
                drawLine(canvas, center, direction, normalX * innerRadius, normalY * innerRadius, lineLength, innerPaint);
                drawLine(canvas, center, direction, -normalX * innerRadius, -normalY * innerRadius, lineLength, innerPaint);
                drawLine(canvas, center, direction, normalX * outerRadius, normalY * outerRadius, lineLength, outerPaint);
                drawLine(canvas, center, direction, -normalX * outerRadius, -normalY * outerRadius, lineLength, outerPaint);
                break;
            case LINEAR: {
                float gradientLength = outerRadius - innerRadius;
                drawLine(canvas, center, direction, 0f, 0f, lineLength, innerPaint);
                drawLine(canvas, center, direction, -normalX * gradientLength, -normalY * gradientLength, lineLength, outerPaint);
                break;
            }
            default:
                return;
        }
        canvas.drawCircle(center[0], center[1], CENTER_MARK_RADIUS * uiDensity, markPaint);
    }

    /**
     * Draws the line along {@code direction} through the centre moved by (offsetX, offsetY),
     * reaching {@code length} to both sides.
     */
    private static void drawLine(Canvas canvas, float[] center, float[] direction, float offsetX, float offsetY, float length, Paint paint) {
        float x = center[0] + offsetX;
        float y = center[1] + offsetY;
        canvas.drawLine(
                x - direction[0] * length, y - direction[1] * length,
                x + direction[0] * length, y + direction[1] * length,
                paint
        );
    }

    // Gestures

    @Override
    public void onMotionEvent(TouchGesture event) {
        super.onMotionEvent(event);
        if (!isEnabled || !hasImage() || !hasShape() || event.isActionUp()) {
            return;
        }
        int pointerCount = Math.min(event.getPointerCount(), 2);
        if (gestureStart.isNewGesture(event, pointerCount)) {
            startGesture(event, pointerCount);
            return;
        }

        float[] point0 = event.getPoint(0);
        TransformMatrix inverse = transformation.obtainInverted();
        try {
            if (pointerCount == 1) {
                float[] shift = gestureStart.shift(point0, null, inverse, imageRect);
                applyFocus(
                        startFocusX + shift[0],
                        startFocusY + shift[1],
                        startAngle, startInnerRadius, startOuterRadius
                );
            } else {
                float[] point1 = event.getPoint(1);
                float[] shift = gestureStart.shift(point0, point1, inverse, imageRect);
                double scale = gestureStart.scale(point0, point1);
                float angle = rotateInStage(startAngle, gestureStart.turn(point0, point1), inverse);

                applyFocus(
                        startFocusX + shift[0],
                        startFocusY + shift[1],
                        angle, startInnerRadius * scale, startOuterRadius * scale
                );
            }
        } finally {
            inverse.recycle();
        }
    }

    private void startGesture(TouchGesture event, int pointerCount) {
        gestureStart.start(event, pointerCount);
        startFocusX = focusSettings.getFocusX();
        startFocusY = focusSettings.getFocusY();
        startAngle = focusSettings.getFocusAngle();
        startInnerRadius = focusSettings.getFocusInnerRadius();
        startOuterRadius = focusSettings.getFocusOuterRadius();
    }

    /**
     * Turns the image-space angle {@code imageAngle} by {@code stageRadians} as seen on the stage,
     * so the focus follows the fingers also when the image is shown rotated or mirrored.
     *
     * @return the new angle in image space, in degrees
     */
    private float rotateInStage(float imageAngle, double stageRadians, TransformMatrix inverse) {
        double radians = Math.toRadians(imageAngle);
        float[] direction = {(float) Math.cos(radians), (float) Math.sin(radians)};
        transformation.mapVectors(direction);
        double turned = Math.atan2(direction[1], direction[0]) + stageRadians;
        float[] stageDirection = {(float) Math.cos(turned), (float) Math.sin(turned)};
        inverse.mapVectors(stageDirection);
        return (float) Math.toDegrees(Math.atan2(stageDirection[1], stageDirection[0]));
    }

    /**
     * Stores the focus with its centre kept on the image and draws the guides at their new place.
     */
    private void applyFocus(double focusX, double focusY, float angle, double innerRadius, double outerRadius) {
        focusSettings.setFocusParameters(
                Math.max(0d, Math.min(1d, focusX)),
                Math.max(0d, Math.min(1d, focusY)),
                angle, innerRadius, outerRadius
        );
        requestRedraw();
    }
}
