package app.statesync;

import android.graphics.Rect;

import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.utils.TouchGesture;

/**
 * The stage points where a gesture of one or two fingers started, and how the fingers moved
 * since: the move of their middle, the change of their distance and the turn of the line
 * between them. A UI layer keeps one and moves, scales and turns what it shows from its own
 * values at that start.
 */
final class GestureStart {

    private int pointerCount;
    private final float[] point0 = new float[2];
    private final float[] point1 = new float[2];

    /**
     * @return true when the event begins another gesture: a new touch history, or another count
     * of fingers (one or two) than at the start
     */
    boolean isNewGesture(TouchGesture event, int pointerCount) {
        return event.isHistoryChanged() || pointerCount != this.pointerCount;
    }

    /**
     * Keeps the event's points as the start of the gesture.
     */
    void start(TouchGesture event, int pointerCount) {
        this.pointerCount = pointerCount;
        event.readPoint(0, point0);
        if (pointerCount > 1) {
            event.readPoint(1, point1);
        }
    }

    /**
     * Forgets the start, so the next event begins a gesture.
     */
    void clear() {
        pointerCount = 0;
    }

    /**
     * @param now1 the second finger's point, or null for one finger
     * @return the move of the fingers' middle since the start, mapped through the inverse of the
     * stage transformation, as fractions of the image's width and height
     */
    float[] shift(float[] now0, float[] now1, TransformMatrix inverse, Rect imageRect) {
        float[] shift = now1 == null
                ? new float[]{now0[0] - point0[0], now0[1] - point0[1]}
                : new float[]{
                        (now0[0] + now1[0] - point0[0] - point1[0]) / 2f,
                        (now0[1] + now1[1] - point0[1] - point1[1]) / 2f
                };
        inverse.mapVectors(shift);
        shift[0] = shift[0] / imageRect.width();
        shift[1] = shift[1] / imageRect.height();
        return shift;
    }

    /**
     * @return how many times farther apart two fingers are than at the start; 1 if they started
     * on one point
     */
    double scale(float[] now0, float[] now1) {
        double startDistance = Math.hypot(point1[0] - point0[0], point1[1] - point0[1]);
        double distance = Math.hypot(now1[0] - now0[0], now1[1] - now0[1]);
        return startDistance > 0 ? distance / startDistance : 1d;
    }

    /**
     * @return how far the line from the first finger to the second turned on the stage since the
     * start, in radians
     */
    double turn(float[] now0, float[] now1) {
        double startAngle = Math.atan2(point1[1] - point0[1], point1[0] - point0[0]);
        return Math.atan2(now1[1] - now0[1], now1[0] - now0[0]) - startAngle;
    }
}
