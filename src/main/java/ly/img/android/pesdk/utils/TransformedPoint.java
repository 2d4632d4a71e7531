package ly.img.android.pesdk.utils;

import android.graphics.Matrix;

import java.util.ArrayDeque;

import geometry.Recyclable;

/**
 * A pooled point with a size, mapped through a transformation. The source values are first
 * multiplied by the scale and then mapped by the matrix; a null matrix means identity.
 */
public class TransformedPoint implements Recyclable {
    private static final int MAX_POOLED = 16;
    private static final ArrayDeque<TransformedPoint> POOL = new ArrayDeque<>();

    private final Matrix matrix = new Matrix();
    private final float[] point = new float[2];
    private final float[] size = new float[2];
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float sourceX;
    private float sourceY;
    private float sourceWidth;
    private float sourceHeight;
    private boolean dirty = true;
    private boolean recycled;
    private Recyclable parent;

    protected TransformedPoint() {
    }

    /**
     * A point at the origin with no transformation, reused from the pool when possible.
     */
    public static TransformedPoint obtain() {
        TransformedPoint transformedPoint;
        synchronized (POOL) {
            transformedPoint = POOL.pollFirst();
            if (transformedPoint != null) {
                transformedPoint.recycled = false;
            }
        }
        return transformedPoint != null ? transformedPoint : new TransformedPoint();
    }

    /**
     * Sets the matrix (copied; null means identity) and the scale applied before it.
     */
    public void setTransformation(Matrix matrix, float scaleX, float scaleY) {
        if (matrix != null) {
            this.matrix.set(matrix);
        } else {
            this.matrix.reset();
        }
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        dirty = true;
    }

    /**
     * Sets the source position and size.
     */
    public void setSource(float x, float y, float width, float height) {
        sourceX = x;
        sourceY = y;
        sourceWidth = width;
        sourceHeight = height;
        dirty = true;
    }

    public float getTransformedX() {
        update();
        return point[0];
    }

    public float getTransformedY() {
        update();
        return point[1];
    }

    /**
     * The source width, scaled and stretched by the matrix along its x axis.
     */
    public float getTransformedWidth() {
        update();
        return size[0];
    }

    /**
     * The source height, scaled and stretched by the matrix along its y axis.
     */
    public float getTransformedHeight() {
        update();
        return size[1];
    }

    private void update() {
        if (!dirty) {
            return;
        }
        point[0] = sourceX * scaleX;
        point[1] = sourceY * scaleY;
        matrix.mapPoints(point);
        float[] axes = {sourceWidth * scaleX, 0.0f, 0.0f, sourceHeight * scaleY};
        matrix.mapVectors(axes);
        size[0] = (float) Math.hypot(axes[0], axes[1]);
        size[1] = (float) Math.hypot(axes[2], axes[3]);
        dirty = false;
    }

    /**
     * Returns the point to the pool, once.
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
        matrix.reset();
        scaleX = 1.0f;
        scaleY = 1.0f;
        sourceX = 0.0f;
        sourceY = 0.0f;
        sourceWidth = 0.0f;
        sourceHeight = 0.0f;
        dirty = true;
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
