/*
 * Pooled, mutable RenderRequest that is also its own RequestInfo. create takes an instance from a
 * shared pool, or allocates one, and resets every field. The fluent setters then fill it in, and
 * close pushes it back for a later create. toRenderRequest returns the builder itself, so the
 * request an operation receives is the object the setters change; it must not be changed while in
 * use or touched after close.
 */
package rendering;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayDeque;
import java.util.Objects;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;

/**
 * A pooled render request: made with {@link #create()} or {@link #createFrom(RenderRequest)}, filled
 * in, and handed back with {@link #close()} once the answer is there.
 */
public class RequestBuilder implements RenderRequest, RequestInfo {

    /**
     * Shared by all threads, with every poll and push holding this deque's lock; both work at the
     * head, so the request closed last is handed out next.
     */
    private static final ArrayDeque<RequestBuilder> POOL = new ArrayDeque<>();

    /**
     * Kept for the instance's whole life, across pool cycles: withRegion and copyFrom change it
     * through set rather than replacing it.
     */
    private final FloatRect region = FloatRect.permanent();
    private final TransformMatrix transformation = TransformMatrix.permanent();
    private float scale = 1f;
    private boolean previewMode = false;
    private boolean async = false;

    private RequestBuilder() {
    }

    /**
     * @return an empty request: no region, scale 1, for the export.
     */
    public static RequestBuilder create() {
        RequestBuilder request;
        synchronized (POOL) {
            request = POOL.poll();
        }
        if (request == null) {
            request = new RequestBuilder();
        }
        // A pooled instance still holds its last user's values, so all five fields are reset here;
        // a field added later must be reset here too.
        request.region.setEmpty();
        request.transformation.reset();
        request.scale = 1f;
        request.previewMode = false;
        request.async = false;
        return request;
    }

    /**
     * @return a request that asks the same as the given one.
     */
    public static RequestBuilder createFrom(RenderRequest request) {
        RequestBuilder copy = create();
        copy.copyFrom(request);
        return copy;
    }

    public void copyFrom(RenderRequest request) {
        region.set(request.getRegion());
        transformation.set(request.getTransformation());
        scale = request.getScale();
        previewMode = request.isPreviewMode();
        async = request.isAsync();
    }

    @Override
    public RequestBuilder setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        return this;
    }

    public RequestBuilder withRegion(RectF region) {
        this.region.set(region);
        return this;
    }

    public RequestBuilder withScale(float scale) {
        this.scale = scale;
        return this;
    }

    public RequestBuilder withTransformation(Matrix transformation) {
        this.transformation.set(transformation);
        return this;
    }

    public RequestBuilder setAsync(boolean async) {
        this.async = async;
        return this;
    }

    @Override
    public RenderRequest toRenderRequest() {
        // No copy is made: the returned request follows later setter calls and returns to the pool
        // with close.
        return this;
    }

    @Override
    public boolean isPreviewMode() {
        return previewMode;
    }

    @Override
    public FloatRect getRegion() {
        return region;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public int getWidth() {
        // Rounds to the nearest pixel: a region 333 wide at scale 0.5 gives 166.5, which becomes
        // 167; an empty region gives 0.
        return Math.round(region.width() * scale);
    }

    @Override
    public int getHeight() {
        return Math.round(region.height() * scale);
    }

    @Override
    public TransformMatrix getTransformation() {
        return transformation;
    }

    @Override
    public boolean isAsync() {
        return async;
    }

    /**
     * Hands the request back to the pool; it must not be used after this.
     */
    public void close() {
        synchronized (POOL) {
            POOL.push(this);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Accepts any RenderRequest, not only another builder, and compares scale with ==, so it
        // must match exactly.
        if (!(other instanceof RenderRequest)) {
            return false;
        }
        RenderRequest request = (RenderRequest) other;
        return previewMode == request.isPreviewMode() && async == request.isAsync() && scale == request.getScale()
                && region.equals(request.getRegion()) && transformation.equals(request.getTransformation());
    }

    @Override
    public int hashCode() {
        // Leaves out the transformation, so requests that differ only there share a hash and are
        // told apart by equals; a request used as a hash key must not be changed.
        return Objects.hash(previewMode, async, scale, region.left, region.top, region.right, region.bottom);
    }
}
