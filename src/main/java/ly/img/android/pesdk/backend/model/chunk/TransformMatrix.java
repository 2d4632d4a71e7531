package ly.img.android.pesdk.backend.model.chunk;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayDeque;

import geometry.Recyclable;

/**
 * A {@link Matrix} that is taken from a pool with the obtain methods and handed back with
 * {@link #recycle()}, or kept for good when made with {@link #permanent()}. It adds the crop and
 * canvas helpers: mapping a rect without rotating it, limiting a rotated rect to bounds, and
 * building a scale-and-move transformation between two points.
 */
public class TransformMatrix extends Matrix implements Recyclable {
    private static final int MAX_POOLED = 128;
    private static final ArrayDeque<TransformMatrix> POOL = new ArrayDeque<>();
    private static final float EPSILON = 1e-6f;

    /**
     * Interpolates each of the nine matrix values linearly between the start and end values. Each
     * call returns a new permanent matrix, so an animated value can be kept by the receiver.
     */
    public static final TypeEvaluator<TransformMatrix> EVALUATOR = new TypeEvaluator<TransformMatrix>() {
        @Override
        public TransformMatrix evaluate(float fraction, TransformMatrix startValue, TransformMatrix endValue) {
            float[] start = new float[9];
            float[] end = new float[9];
            startValue.getValues(start);
            endValue.getValues(end);
            for (int i = 0; i < 9; i++) {
                start[i] += (end[i] - start[i]) * fraction;
            }
            TransformMatrix result = permanent();
            result.setValues(start);
            return result;
        }
    };

    private final boolean permanent;
    private boolean recycled;
    private Recyclable parent;

    protected TransformMatrix(boolean permanent) {
        this.permanent = permanent;
    }

    /**
     * An identity matrix from the pool.
     */
    public static TransformMatrix obtain() {
        TransformMatrix matrix;
        synchronized (POOL) {
            matrix = POOL.pollFirst();
            if (matrix != null) {
                matrix.recycled = false;
            }
        }
        return matrix != null ? matrix : new TransformMatrix(false);
    }

    /**
     * A pooled copy of the source; a null source gives the identity.
     */
    public static TransformMatrix obtain(Matrix source) {
        TransformMatrix matrix = obtain();
        if (source != null) {
            matrix.set(source);
        }
        return matrix;
    }

    /**
     * Same as {@link #obtain()}.
     */
    public static TransformMatrix create() {
        return obtain();
    }

    /**
     * An identity matrix that never goes to the pool; {@link #recycle()} does nothing on it.
     */
    public static TransformMatrix permanent() {
        return new TransformMatrix(true);
    }

    /**
     * A pooled matrix holding the inverse of this one, or the identity if this one cannot be
     * inverted.
     */
    public TransformMatrix obtainInverted() {
        TransformMatrix inverted = obtain();
        if (!invert(inverted)) {
            inverted.reset();
        }
        return inverted;
    }

    /**
     * Same as {@link #obtainInverted()}.
     */
    public TransformMatrix createInverted() {
        return obtainInverted();
    }

    /**
     * Replaces this matrix by one that scales by scale (mirrored horizontally when flip is set),
     * rotates by rotation degrees, and moves the point source onto the point destination. Example:
     * scale 2, no rotation, source (100, 50) and destination (500, 400) maps (110, 50) to (520,
     * 400).
     */
    public void setTransformation(float scale, float rotation, boolean flip, float[] source, float[] destination) {
        reset();
        postTranslate(-source[0], -source[1]);
        postScale(flip ? -scale : scale, scale);
        postRotate(rotation);
        postTranslate(destination[0], destination[1]);
    }

    /**
     * Maps the rect through this matrix. As a bounding box, the rect becomes the box around the
     * four mapped corners. Otherwise it stays upright: its centre is mapped and its width and
     * height are multiplied by the matrix's horizontal and vertical scale, so a rotation does not
     * change the size.
     *
     * @return the given rect
     */
    public <T extends RectF> T transformRect(T rect, boolean asBoundingBox) {
        if (asBoundingBox) {
            mapRect(rect);
            return rect;
        }
        float[] center = {rect.centerX(), rect.centerY()};
        mapPoints(center);
        float[] axes = {1.0f, 0.0f, 0.0f, 1.0f};
        mapVectors(axes);
        float scaleX = (float) Math.hypot(axes[0], axes[1]);
        float scaleY = (float) Math.hypot(axes[2], axes[3]);
        float halfWidth = rect.width() * scaleX / 2.0f;
        float halfHeight = rect.height() * scaleY / 2.0f;
        rect.set(center[0] - halfWidth, center[1] - halfHeight, center[0] + halfWidth, center[1] + halfHeight);
        return rect;
    }

    /**
     * Shrinks the rect around its centre until the box around its mapped corners fits the size of
     * the bounds; its position is not changed. With keepAspect both sides shrink by one factor.
     * Without it, and when the matrix only scales or turns by a multiple of 90 degrees, each side
     * is limited on its own; any other turn falls back to the common factor. Example: a 100×100
     * rect turned by 45 degrees needs 141.4×141.4, so in 100×100 bounds it becomes 70.7×70.7.
     */
    public void limitRectToBounds(RectF rect, Rect bounds, boolean keepAspect) {
        float[] values = new float[9];
        getValues(values);
        float a = Math.abs(values[MSCALE_X]);
        float b = Math.abs(values[MSKEW_X]);
        float c = Math.abs(values[MSKEW_Y]);
        float d = Math.abs(values[MSCALE_Y]);
        float width = rect.width();
        float height = rect.height();
        float newWidth;
        float newHeight;
        if (!keepAspect && b < EPSILON && c < EPSILON && a > 0.0f && d > 0.0f) {
            newWidth = Math.min(width, bounds.width() / a);
            newHeight = Math.min(height, bounds.height() / d);
        } else if (!keepAspect && a < EPSILON && d < EPSILON && b > 0.0f && c > 0.0f) {
            newWidth = Math.min(width, bounds.height() / c);
            newHeight = Math.min(height, bounds.width() / b);
        } else {
            float mappedWidth = width * a + height * b;
            float mappedHeight = width * c + height * d;
            float factor = 1.0f;
            if (mappedWidth > bounds.width()) {
                factor = bounds.width() / mappedWidth;
            }
            if (mappedHeight > bounds.height()) {
                factor = Math.min(factor, bounds.height() / mappedHeight);
            }
            newWidth = width * factor;
            newHeight = height * factor;
        }
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        rect.set(centerX - newWidth / 2.0f, centerY - newHeight / 2.0f, centerX + newWidth / 2.0f, centerY + newHeight / 2.0f);
    }

    /**
     * Returns the matrix to the pool, once; permanent matrices are left alone.
     */
    @Override
    public void recycle() {
        if (permanent) {
            return;
        }
        synchronized (POOL) {
            if (recycled) {
                return;
            }
            recycled = true;
        }
        onRecycle();
        synchronized (POOL) {
            if (POOL.size() < MAX_POOLED) {
                POOL.addFirst(this);
            }
        }
    }

    /**
     * Resets to the identity and clears the parent.
     */
    @Override
    public void onRecycle() {
        reset();
        parent = null;
    }

    @Override
    public Recyclable getParent() {
        return parent;
    }

    @Override
    public void setParent(Recyclable parent) {
        this.parent = parent;
    }
}
