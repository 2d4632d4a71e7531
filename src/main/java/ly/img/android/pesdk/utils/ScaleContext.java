package ly.img.android.pesdk.utils;

import android.graphics.Matrix;

import java.util.ArrayDeque;

import geometry.Recyclable;

/**
 * Pooled focus geometry in output pixels. {@link #applyTransform(Matrix, float, float)} takes the
 * image size and the image-to-output transformation; {@link #applyFocus(double, double, double,
 * double, double)} then turns the relative focus settings into a centre, an angle and two
 * distances in output pixels. Radii are fractions of the shorter image side.
 */
public class ScaleContext implements Recyclable {
    public static final Companion Companion = new Companion();

    private static final int MAX_POOLED = 16;
    private static final ArrayDeque<ScaleContext> POOL = new ArrayDeque<>();

    private final Matrix transform = new Matrix();
    private float imageWidth;
    private float imageHeight;
    private float centerX;
    private float centerY;
    private float rotation;
    private float offset;
    private float height;
    private boolean recycled;
    private Recyclable parent;

    protected ScaleContext() {
    }

    /**
     * Stores a copy of the image-to-output transformation (null means identity) and the image
     * size.
     */
    public void applyTransform(Matrix matrix, float imageWidth, float imageHeight) {
        if (matrix != null) {
            transform.set(matrix);
        } else {
            transform.reset();
        }
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * Computes the focus geometry. Example with the identity and a 2000×1000 image: focus (0.5,
     * 0.5), angle 30, radii 0.25 and 0.5 give centre (1000, 500), rotation 30, offset 250 and
     * height 500.
     *
     * @param focusX      centre x as a fraction of the image width
     * @param focusY      centre y as a fraction of the image height
     * @param angle       focus angle in degrees
     * @param innerRadius end of the sharp area, as a fraction of the shorter image side
     * @param outerRadius start of the full blur, as a fraction of the shorter image side
     */
    public void applyFocus(double focusX, double focusY, double angle, double innerRadius, double outerRadius) {
        float[] center = {(float) (focusX * imageWidth), (float) (focusY * imageHeight)};
        transform.mapPoints(center);
        centerX = center[0];
        centerY = center[1];
        double radians = Math.toRadians(angle);
        float[] direction = {(float) Math.cos(radians), (float) Math.sin(radians)};
        transform.mapVectors(direction);
        rotation = (float) Math.toDegrees(Math.atan2(direction[1], direction[0]));
        float reference = Math.min(imageWidth, imageHeight);
        offset = transform.mapRadius((float) (innerRadius * reference));
        height = transform.mapRadius((float) (outerRadius * reference));
    }

    /**
     * Focus centre x in output pixels.
     */
    public float getCenterX() {
        return centerX;
    }

    /**
     * Focus centre y in output pixels.
     */
    public float getCenterY() {
        return centerY;
    }

    /**
     * Focus angle in output space, in degrees from −180 to 180.
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * Inner radius in output pixels: the distance from the centre where the blur starts.
     */
    public float getOffset() {
        return offset;
    }

    /**
     * Outer radius in output pixels: the distance from the centre where the blur is full.
     */
    public float getHeight() {
        return height;
    }

    /**
     * Returns the context to the pool, once.
     */
    @Override
    public void recycle() {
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

    @Override
    public void onRecycle() {
        transform.reset();
        imageWidth = 0.0f;
        imageHeight = 0.0f;
        centerX = 0.0f;
        centerY = 0.0f;
        rotation = 0.0f;
        offset = 0.0f;
        height = 0.0f;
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

    /**
     * Hands out pooled contexts.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * A cleared context, reused from the pool when one is available.
         */
        public ScaleContext obtain() {
            ScaleContext context;
            synchronized (POOL) {
                context = POOL.pollFirst();
                if (context != null) {
                    context.recycled = false;
                }
            }
            return context != null ? context : new ScaleContext();
        }
    }
}
