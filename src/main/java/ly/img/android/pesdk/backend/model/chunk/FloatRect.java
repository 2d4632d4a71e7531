package ly.img.android.pesdk.backend.model.chunk;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayDeque;

import edges.RectEdge;
import geometry.RectPool;
import geometry.Recyclable;
import layout.Anchor;

/**
 * A {@link RectF} that is taken from a pool with the obtain methods and handed back with
 * {@link #recycle()}, or kept for good when made with {@link #permanent()}. It can carry limits
 * on its aspect ratio (width / height) and on its minimum side length: setting a limit applies it
 * around the centre, and moving a corner with {@link #setCorner(RectEdge, float, float)} keeps the
 * limits while the opposite corner stays fixed.
 */
public class FloatRect extends RectF implements Recyclable {
    private static final int MAX_POOLED = 256;
    private static final ArrayDeque<FloatRect> POOL = new ArrayDeque<>();

    private final boolean permanent;
    private boolean recycled;
    private Recyclable parent;
    private double minAspect = 0.0;
    private double maxAspect = Double.POSITIVE_INFINITY;
    private float minSize = 0.0f;

    protected FloatRect(boolean permanent) {
        this.permanent = permanent;
    }

    /**
     * An empty rect from the pool.
     */
    public static FloatRect obtain() {
        FloatRect rect;
        synchronized (POOL) {
            rect = POOL.pollFirst();
            if (rect != null) {
                rect.recycled = false;
            }
        }
        return rect != null ? rect : new FloatRect(false);
    }

    /**
     * A pooled copy of the given rect, including the limits when it is a FloatRect. A null source
     * gives an empty rect.
     */
    public static FloatRect obtain(RectF source) {
        FloatRect rect = obtain();
        if (source != null) {
            rect.copyFrom(source);
        }
        return rect;
    }

    /**
     * A pooled rect with the given edges.
     */
    public static FloatRect obtain(float left, float top, float right, float bottom) {
        FloatRect rect = obtain();
        rect.set(left, top, right, bottom);
        return rect;
    }

    /**
     * Same as {@link #obtain(RectF)}.
     */
    public static FloatRect obtainCopy(RectF source) {
        return obtain(source);
    }

    /**
     * Same as {@link #obtain()}.
     */
    public static FloatRect obtainEmpty() {
        return obtain();
    }

    /**
     * A pooled rect with the given left, top, right and bottom edges.
     */
    public static FloatRect obtainFromBounds(float left, float top, float right, float bottom) {
        return obtain(left, top, right, bottom);
    }

    /**
     * A pooled rect with the given left, top, right and bottom edges.
     */
    public static FloatRect obtainBounds(float left, float top, float right, float bottom) {
        return obtain(left, top, right, bottom);
    }

    /**
     * An empty pooled rect that is recycled with the given scope; a null scope leaves recycling to
     * the caller.
     */
    public static FloatRect obtainIn(RectPool pool) {
        return trackIn(pool, obtain());
    }

    /**
     * A pooled copy of the source that is recycled with the given scope.
     */
    public static FloatRect obtainIn(RectPool pool, RectF source) {
        return trackIn(pool, obtain(source));
    }

    /**
     * A pooled rect with the given edges that is recycled with the given scope.
     */
    public static FloatRect obtainIn(RectPool pool, float left, float top, float right, float bottom) {
        return trackIn(pool, obtain(left, top, right, bottom));
    }

    private static FloatRect trackIn(RectPool pool, FloatRect rect) {
        if (pool != null) {
            pool.track(rect);
        }
        return rect;
    }

    /**
     * An empty rect that never goes to the pool; {@link #recycle()} does nothing on it.
     */
    public static FloatRect permanent() {
        return new FloatRect(true);
    }

    /**
     * A rect with the given edges that never goes to the pool.
     */
    public static FloatRect permanent(float left, float top, float right, float bottom) {
        FloatRect rect = permanent();
        rect.set(left, top, right, bottom);
        return rect;
    }

    /**
     * A new empty rect, not taken from the pool. Recycling it adds it to the pool.
     */
    public static FloatRect create() {
        return new FloatRect(false);
    }

    /**
     * A pooled rect of the content's aspect, as large as fits inside the bounds and centred in
     * them. Example: content 200×100 and bounds 160×160 give (0, 40, 160, 120).
     */
    public static FloatRect generateCenteredRect(double contentWidth, double contentHeight, double boundsWidth, double boundsHeight) {
        return generateCenteredRect(obtain(), contentWidth, contentHeight, boundsWidth, boundsHeight, true);
    }

    /**
     * Writes a rect of the content's aspect, centred in the bounds (0, 0, boundsWidth,
     * boundsHeight), into target. With fitInside the rect is the largest that fits inside the
     * bounds; otherwise it is the smallest that covers them. Example: content 100×100 and bounds
     * 200×100 give (50, 0, 150, 100) when fitting and (0, -50, 200, 150) when covering. Content
     * without area gives an empty rect at the centre of the bounds.
     *
     * @return target
     */
    public static FloatRect generateCenteredRect(FloatRect target, double contentWidth, double contentHeight,
                                                 double boundsWidth, double boundsHeight, boolean fitInside) {
        double scale;
        if (contentWidth <= 0.0 || contentHeight <= 0.0) {
            scale = 0.0;
        } else {
            double scaleX = boundsWidth / contentWidth;
            double scaleY = boundsHeight / contentHeight;
            scale = fitInside ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        }
        double halfWidth = contentWidth * scale / 2.0;
        double halfHeight = contentHeight * scale / 2.0;
        double centerX = boundsWidth / 2.0;
        double centerY = boundsHeight / 2.0;
        target.set((float) (centerX - halfWidth), (float) (centerY - halfHeight),
                (float) (centerX + halfWidth), (float) (centerY + halfHeight));
        return target;
    }

    /**
     * Integer form of {@link #generateCenteredRect(FloatRect, double, double, double, double, boolean)}.
     */
    public static FloatRect fitCenter(FloatRect target, int contentWidth, int contentHeight,
                                      int boundsWidth, int boundsHeight, boolean fitInside) {
        return generateCenteredRect(target, contentWidth, contentHeight, boundsWidth, boundsHeight, fitInside);
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    /**
     * right − left; negative when the rect is inverted.
     */
    public float getWidth() {
        return width();
    }

    /**
     * bottom − top; negative when the rect is inverted.
     */
    public float getHeight() {
        return height();
    }

    /**
     * Same as {@link #getWidth()}.
     */
    public float getWidthValue() {
        return width();
    }

    /**
     * Same as {@link #getHeight()}.
     */
    public float getHeightValue() {
        return height();
    }

    /**
     * The horizontal extent, never negative.
     */
    public float getRealWidth() {
        return Math.abs(width());
    }

    /**
     * The vertical extent, never negative.
     */
    public float getRealHeight() {
        return Math.abs(height());
    }

    /**
     * width / height.
     */
    public float getAspect() {
        return width() / height();
    }

    /**
     * Keeps the top edge and moves the bottom edge.
     */
    public FloatRect setHeight(float height) {
        bottom = top + height;
        return this;
    }

    /**
     * Moves the rect so its centre is at (x, y), keeping its size.
     */
    public FloatRect setCenter(float x, float y) {
        offset(x - centerX(), y - centerY());
        return this;
    }

    /**
     * Copies the edges of the source, and its limits when it is a FloatRect.
     */
    public FloatRect copyFrom(RectF source) {
        set(source);
        if (source instanceof FloatRect) {
            FloatRect other = (FloatRect) source;
            minAspect = other.minAspect;
            maxAspect = other.maxAspect;
            minSize = other.minSize;
        }
        return this;
    }

    /**
     * Moves the rect, without resizing it, so it lies inside the bounds. On an axis where the rect
     * is larger than the bounds it is centred on the bounds instead.
     */
    public FloatRect clampInto(Rect bounds) {
        float dx = 0.0f;
        if (width() > bounds.width()) {
            dx = bounds.exactCenterX() - centerX();
        } else if (left < bounds.left) {
            dx = bounds.left - left;
        } else if (right > bounds.right) {
            dx = bounds.right - right;
        }
        float dy = 0.0f;
        if (height() > bounds.height()) {
            dy = bounds.exactCenterY() - centerY();
        } else if (top < bounds.top) {
            dy = bounds.top - top;
        } else if (bottom > bounds.bottom) {
            dy = bounds.bottom - bottom;
        }
        offset(dx, dy);
        return this;
    }

    /**
     * Multiplies all four edges by the factor, which scales the rect around the origin, as
     * RectF's own scale does. Example: (100, 100, 500, 400) scaled by 0.5 becomes (50, 50, 250,
     * 200); callers that zoom around a point move the centre afterwards.
     */
    public void scale(float factor) {
        scaleBy(factor);
    }

    /**
     * Multiplies all four edges by the factor, which scales the rect around the origin.
     */
    public FloatRect scaleBy(float factor) {
        left *= factor;
        top *= factor;
        right *= factor;
        bottom *= factor;
        return this;
    }

    /**
     * Same as {@link #scaleBy(float)}; used where the four values are insets relative to a size.
     */
    public FloatRect scaleSize(float factor) {
        return scaleBy(factor);
    }

    /**
     * Cuts the rect down to the aspect aspectWidth : aspectHeight, keeping the given corner in
     * place, or the centre when the anchor is null. Example: 1920×1080 with aspect 1 : 1 becomes
     * 1080×1080.
     */
    public FloatRect setAspect(float aspectWidth, float aspectHeight, Anchor anchor) {
        double aspect = (double) aspectWidth / aspectHeight;
        if (!(aspect > 0.0) || Double.isInfinite(aspect)) {
            return this;
        }
        float newWidth = width();
        float newHeight = height();
        if ((double) newWidth / newHeight > aspect) {
            newWidth = (float) (newHeight * aspect);
        } else {
            newHeight = (float) (newWidth / aspect);
        }
        resize(newWidth, newHeight, anchor);
        return this;
    }

    /**
     * Sets the smallest allowed width / height and widens the rect around its centre if it is
     * below it.
     */
    public FloatRect setMinAspect(double minAspect) {
        this.minAspect = minAspect;
        applyLimits();
        return this;
    }

    /**
     * Sets the largest allowed width / height and heightens the rect around its centre if it is
     * above it.
     */
    public FloatRect setMaxAspect(double maxAspect) {
        this.maxAspect = maxAspect > 0.0 ? maxAspect : Double.POSITIVE_INFINITY;
        applyLimits();
        return this;
    }

    /**
     * Sets the smallest allowed side length and enlarges the rect around its centre if needed.
     */
    public FloatRect setMinSize(float minSize) {
        this.minSize = Math.max(minSize, 0.0f);
        applyLimits();
        return this;
    }

    /**
     * Grows every side outward by the margin.
     */
    public FloatRect addMargin(float margin) {
        return addMargin(margin, margin, margin, margin);
    }

    /**
     * Grows the left and right sides by the horizontal margin and the top and bottom sides by the
     * vertical margin.
     */
    public FloatRect addMargin(float horizontal, float vertical) {
        return addMargin(horizontal, vertical, horizontal, vertical);
    }

    /**
     * Grows each side outward by its own margin; negative margins shrink it.
     */
    public FloatRect addMargin(float left, float top, float right, float bottom) {
        this.left -= left;
        this.top -= top;
        this.right += right;
        this.bottom += bottom;
        return this;
    }

    /**
     * Moves the rect, keeping its size, so the given corner is at (x, y); a null anchor places the
     * centre there.
     */
    public FloatRect setAnchorPosition(Anchor anchor, float x, float y) {
        if (anchor == null) {
            return setCenter(x, y);
        }
        switch (anchor) {
            case TOP_LEFT:
                offset(x - left, y - top);
                break;
            case TOP_RIGHT:
                offset(x - right, y - top);
                break;
            case BOTTOM_LEFT:
                offset(x - left, y - bottom);
                break;
            default:
                offset(x - right, y - bottom);
                break;
        }
        return this;
    }

    /**
     * The corner position as a new {x, y} array.
     */
    public float[] getCorner(RectEdge corner) {
        return new float[]{corner.isLeft() ? left : right, corner.isTop() ? top : bottom};
    }

    /**
     * Moves one corner to (x, y). Without limits the two edges are simply set. With limits the
     * opposite corner stays fixed, the corner cannot pass it, and the size is enlarged to the
     * minimum size and then to the allowed aspect.
     */
    public FloatRect setCorner(RectEdge corner, float x, float y) {
        float newX = x;
        float newY = y;
        if (hasLimits()) {
            float directionX = corner.isLeft() ? -1.0f : 1.0f;
            float directionY = corner.isTop() ? -1.0f : 1.0f;
            float fixedX = corner.isLeft() ? right : left;
            float fixedY = corner.isTop() ? bottom : top;
            float[] size = limitSize(Math.max((x - fixedX) * directionX, 0.0f), Math.max((y - fixedY) * directionY, 0.0f));
            newX = fixedX + directionX * size[0];
            newY = fixedY + directionY * size[1];
        }
        if (corner.isLeft()) {
            left = newX;
        } else {
            right = newX;
        }
        if (corner.isTop()) {
            top = newY;
        } else {
            bottom = newY;
        }
        return this;
    }

    /**
     * {@link #setCorner(RectEdge, float, float)} with an {x, y} array.
     */
    public FloatRect setCornerPoint(RectEdge corner, float[] point) {
        return setCorner(corner, point[0], point[1]);
    }

    /**
     * Writes the corners as x, y pairs in triangle-strip order: top left, bottom left, top right,
     * bottom right.
     *
     * @return the destination array
     */
    public float[] copyCornersTo(float[] destination) {
        destination[0] = left;
        destination[1] = top;
        destination[2] = left;
        destination[3] = bottom;
        destination[4] = right;
        destination[5] = top;
        destination[6] = right;
        destination[7] = bottom;
        return destination;
    }

    /**
     * A pooled {@link Rect} (see {@link RectPool#obtain()}) holding this rect rounded outward.
     */
    public Rect obtainRoundOut() {
        Rect rect = RectPool.obtain();
        roundOut(rect);
        return rect;
    }

    /**
     * Returns the rect to the pool, once; permanent rects are left alone.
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
     * Clears the edges, the limits and the parent.
     */
    @Override
    public void onRecycle() {
        setEmpty();
        minAspect = 0.0;
        maxAspect = Double.POSITIVE_INFINITY;
        minSize = 0.0f;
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

    private boolean hasLimits() {
        return minSize > 0.0f || minAspect > 0.0 || maxAspect < Double.POSITIVE_INFINITY;
    }

    /**
     * Raises each side to the minimum size, then widens a too narrow or heightens a too wide size.
     */
    private float[] limitSize(float width, float height) {
        float limitedWidth = Math.max(width, minSize);
        float limitedHeight = Math.max(height, minSize);
        double aspect = (double) limitedWidth / limitedHeight;
        if (minAspect > 0.0 && aspect < minAspect) {
            limitedWidth = (float) (limitedHeight * minAspect);
        } else if (aspect > maxAspect) {
            limitedHeight = (float) (limitedWidth / maxAspect);
        }
        return new float[]{limitedWidth, limitedHeight};
    }

    private void applyLimits() {
        if (!hasLimits()) {
            return;
        }
        float[] size = limitSize(width(), height());
        if (size[0] != width() || size[1] != height()) {
            resize(size[0], size[1], null);
        }
    }

    private void resize(float newWidth, float newHeight, Anchor anchor) {
        if (anchor == null) {
            float centerX = centerX();
            float centerY = centerY();
            set(centerX - newWidth / 2.0f, centerY - newHeight / 2.0f, centerX + newWidth / 2.0f, centerY + newHeight / 2.0f);
            return;
        }
        switch (anchor) {
            case TOP_LEFT:
                right = left + newWidth;
                bottom = top + newHeight;
                break;
            case TOP_RIGHT:
                left = right - newWidth;
                bottom = top + newHeight;
                break;
            case BOTTOM_LEFT:
                right = left + newWidth;
                top = bottom - newHeight;
                break;
            default:
                left = right - newWidth;
                top = bottom - newHeight;
                break;
        }
    }
}
