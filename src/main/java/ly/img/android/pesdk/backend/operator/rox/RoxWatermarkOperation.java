/*
 * Draws a watermark image over the source texture as one GL render step. doOperation requests the
 * source texture and decides from the crop size and flags whether the watermark bitmap must be
 * rebuilt. It then runs WatermarkRenderTask, through execute() for async requests or run() inline.
 * Once a bitmap is ready, it copies the source into a frame buffer texture and draws the watermark
 * on top at the rect from computeWatermarkRect. The render pass and the task share the flags
 * isBitmapLoading, isBitmapReady and needsUpdate, the last crop size and sourceSize. GL objects
 * come from SetupInit wrappers around factory lambdas, and both settings models are looked up
 * lazily.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.Bitmap;
import android.graphics.RectF;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.reflect.KProperty;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.WatermarkSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.ImageSize;

import ly.img.android.opengl.GlThread;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import geometry.RectPool;

import layout.Anchor;

import render.dirtyflags.RoxOperation;

import rendering.RenderRequest;
import rendering.RequestBuilder;

public class RoxWatermarkOperation
extends RoxGlOperation {

    // property references used by the setup-time delegates
    public static final KProperty<Object>[] delegatedProperties;

    static {
        // Order matters: 0 is shapeDrawProgram, 1 watermarkTexture, 2 watermarkRect, 3
        // frameBufferTexture. Each getter below passes its own index to SetupInit.getValue, so
        // reordering this array would hand a getter the wrong property.
        KProperty<Object>[] kPropertyArray = new KProperty[]{Reflection.property1(new PropertyReference1Impl(RoxWatermarkOperation.class, "shapeDrawProgram", "getShapeDrawProgram()Lly/img/android/opengl/programs/GlProgramShapeDraw;", 0)), Reflection.property1(new PropertyReference1Impl(RoxWatermarkOperation.class, "watermarkTexture", "getWatermarkTexture()Lly/img/android/opengl/textures/GlImageTexture;", 0)), Reflection.property1(new PropertyReference1Impl(RoxWatermarkOperation.class, "watermarkRect", "getWatermarkRect()Lly/img/android/opengl/canvas/GlRect;", 0)), Reflection.property1(new PropertyReference1Impl(RoxWatermarkOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0))};
        delegatedProperties = kPropertyArray;
    }

    /**
     * GL objects built by the factory passed to each SetupInit; the getters fetch them with
     * getValue(this, property).
     */
    public final RoxOperation.SetupInit shapeDrawProgram;
    /**
     * Lazy lookups of the state models through the provider lambdas, resolved on the first
     * getTransformSettings or getWatermarkSettings call.
     */
    public final Lazy transformSettings;
    public final RoxOperation.SetupInit watermarkRect;
    public final RoxOperation.SetupInit watermarkTexture;
    public final Lazy watermarkSettings;

    public final RoxOperation.SetupInit frameBufferTexture;

    /**
     * Crop size recorded when a reload was last started. The task sizes the bitmap from it, and -1
     * means nothing has been recorded yet.
     */
    public float lastWidth;
    public float lastHeight;
    /**
     * Pixel size of the watermark image. The task fills it on its first run, and glSetup and reset
     * clear it; computeWatermarkRect prefers it over the texture size.
     */
    public ImageSize sourceSize;
    /**
     * True once the texture has been given a bitmap; until then doOperation draws nothing and
     * flags the result incomplete.
     */
    public boolean isBitmapReady;
    /**
     * Forces a reload on the next doOperation even when the crop size has not moved past the
     * threshold.
     */
    public boolean needsUpdate;
    /**
     * Set while a task run is in progress, so doOperation never starts a second one.
     */
    public boolean isBitmapLoading;
    public final float estimatedMemoryFactor;
    public final ThreadUtils.Task updateTask;
    /**
     * Static, so every instance shares it. The crop width or height must change by at least this
     * much before the bitmap is rebuilt.
     */
    public static long minChangeThreshold = 128L;
    public static final Companion COMPANION = new Companion(null);

    public RoxWatermarkOperation() {
        this.watermarkSettings = LazyKt.lazy(new WatermarkSettingsManagerProvider(this));
        this.transformSettings = LazyKt.lazy(new TransformSettingsManagerProvider(this));
        this.shapeDrawProgram = new RoxOperation.SetupInit<>(ShapeDrawProgramFactory.INSTANCE);
        this.watermarkTexture = new RoxOperation.SetupInit<>(new LinearTextureFactory(GlImageTexture.Companion));
        this.watermarkRect = new RoxOperation.SetupInit<>(RectFactory.INSTANCE);
        this.frameBufferTexture = new RoxOperation.SetupInit<>(FrameBufferTextureFactory.INSTANCE);
        // -1 makes isSizeChanged report a change, so the first pass that has an image starts a
        // load.
        this.lastWidth = -1.0f;
        this.lastHeight = -1.0f;
        this.estimatedMemoryFactor = 1.5f;
        // Each operation gets its own task; its name includes this operation's identity hash.
        this.updateTask = new WatermarkRenderTask();
    }

    public final TransformSettings getTransformSettings() {
        return (TransformSettings)this.transformSettings.getValue();
    }

    public final GlRect getWatermarkRect() {
        return (GlRect)this.watermarkRect.getValue(this, delegatedProperties[2]);
    }

    public final GlFrameBufferTexture getFrameBufferTexture() {
        return (GlFrameBufferTexture)this.frameBufferTexture.getValue(this, delegatedProperties[3]);
    }

    public final GlProgramShapeDraw getShapeDrawProgram() {
        return (GlProgramShapeDraw)this.shapeDrawProgram.getValue(this, delegatedProperties[0]);
    }

    public final WatermarkSettings getWatermarkSettings() {
        return (WatermarkSettings)this.watermarkSettings.getValue();
    }

    public final GlImageTexture getWatermarkTexture() {
        return (GlImageTexture)this.watermarkTexture.getValue(this, delegatedProperties[1]);
    }

    /**
     * A change is reported when no size is recorded or either side moves by at least
     * minChangeThreshold. For example, with a last width of 1000, a new width of 1100 (difference
     * 100) gives false, and 1200 (difference 200) gives true.
     */
    public final boolean isSizeChanged(FloatRect rect) {
        boolean bl2 = this.lastWidth == -1.0f || this.lastHeight == -1.0f || (double)Math.abs(rect.getWidth() - this.lastWidth) >= (double)minChangeThreshold || (double)Math.abs(rect.getHeight() - this.lastHeight) >= (double)minChangeThreshold;
        return bl2;
    }

    /**
     * flagAsDirty makes another render pass happen, and that pass sees needsUpdate and starts a
     * reload.
     */
    public final void markNeedsUpdate() {
        this.needsUpdate = true;
        this.flagAsDirty();
    }

    /**
     * Scales everything from the crop rect's shorter side m. The inset is m times the inset
     * setting, and the bounds are m times the size setting. For example, for a 1000x800 crop with
     * inset 0.05 and size 0.2: m=800, inset 40, bounds 160. With BOTTOM_RIGHT, the rect's
     * bottom-right anchor goes to (right-40, bottom-40).
     */
    public final FloatRect computeWatermarkRect(FloatRect rect) {
        float f2 = Math.min((float)rect.getWidth(), (float)rect.getHeight());
        float f3 = f2 * this.getWatermarkSettings().getInset();
        double f4 = (double)this.getWatermarkSettings().getSize() * f2;
        // the known source size wins over the current texture size
        ImageSize imageSize = this.sourceSize;
        Integer width = imageSize == null ? null : imageSize.width;
        // Without a known source size, the current texture dimensions are used instead.
        double n3 = width == null ? this.getWatermarkTexture().getWidth() : width.intValue();
        ImageSize imageSize2 = this.sourceSize;
        Integer height = imageSize2 == null ? null : imageSize2.height;
        FloatRect floatRect = FloatRect.generateCenteredRect(n3, (double)(height == null ? this.getWatermarkTexture().getHeight() : height.intValue()), f4, f4);
        Intrinsics.checkNotNullExpressionValue((Object)floatRect, (String)"generateCenteredRect(wid\u2026, height, bounds, bounds)");
        // Each corner moves the anchor point inward by the inset on both axes, toward the middle
        // of the crop rect.
        WatermarkSettings.Alignment alignment = this.getWatermarkSettings().getAlignment();
        float f5 = 0.0f;
        float f6 = 0.0f;
        Anchor anchor = null;
        switch (alignment) {
            case BOTTOM_RIGHT: {
                anchor = Anchor.BOTTOM_RIGHT;
                f5 = rect.getRight() - f3;
                f6 = rect.getBottom() - f3;
                break;
            }
            case TOP_RIGHT: {
                anchor = Anchor.TOP_RIGHT;
                f5 = rect.getRight() - f3;
                f6 = rect.getTop() + f3;
                break;
            }
            case TOP_LEFT: {
                anchor = Anchor.TOP_LEFT;
                f5 = rect.getLeft() + f3;
                f6 = rect.getTop() + f3;
                break;
            }
            case BOTTOM_LEFT: {
                anchor = Anchor.BOTTOM_LEFT;
                f5 = rect.getLeft() + f3;
                f6 = rect.getBottom() - f3;
                break;
            }
            case CENTER: {
                // A null anchor together with the crop centre places the rect by its middle, with
                // no inset.
                anchor = null;
                f5 = rect.centerX();
                f6 = rect.centerY();
                break;
            }
            default: {
                // Reached only for an alignment value outside the five handled cases.
                throw new NoWhenBranchMatchedException();
            }
        }
        floatRect.setAnchorPosition(anchor, f5, f6);
        return floatRect;
    }

    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return this.estimatedMemoryFactor;
    }

    /**
     * Returns the source texture unchanged when there is no image, no ready bitmap, or no overlap
     * with the requested region. Otherwise it returns the frame buffer texture with the watermark
     * drawn over the source.
     */
    @Override
    public GlTexture doOperation(RenderRequest renderRequest) {
        GlFrameBufferTexture glFrameBufferTexture;
        Intrinsics.checkNotNullParameter((Object)renderRequest, (String)"requested");
        // Rects made during this call are added and retained here. The release() at the end runs
        // on every exit from the labelled block.
        RectPool rectPool = RectPool.Companion.obtain();
        RequestBuilder sourceRequest = RequestBuilder.createFrom(renderRequest);
        GlTexture glTexture = this.requestSourceAsTexture(sourceRequest);
        // The builder is closed as soon as the source texture has been obtained.
        sourceRequest.close();
        block18 : {
            if (this.getWatermarkSettings().getImage() == null) break block18;
            // Crop rect under this request's transformation; both the size check and the placement
            // use it.
            FloatRect floatRect = this.getTransformSettings().getTransformedCropRect(renderRequest.getTransformation());
            rectPool.getRects().add(floatRect);
            rectPool.retain(floatRect);
            float f2 = (float)floatRect.getWidth();
            float f3 = (float)floatRect.getHeight();
            // Starts a reload only when none is running and either a reload was requested or the
            // crop size moved past the threshold.
            if (!RoxWatermarkOperation.access$isBitmapLoading(this) && (RoxWatermarkOperation.access$getNeedsUpdate$p(this) || this.isSizeChanged(floatRect))) {
                // Flags and size are set before the task runs, because the task reads lastWidth
                // and lastHeight. An inline run() then also clears isBitmapLoading before this
                // method goes on.
                RoxWatermarkOperation.access$setBitmapLoading(this, true);
                RoxWatermarkOperation.access$setNeedsUpdate$p(this, false);
                this.lastWidth = f2;
                this.lastHeight = f3;
                if (renderRequest.isAsync()) {
                    RoxWatermarkOperation.access$getUpdateTask(this).execute();
                } else {
                    RoxWatermarkOperation.access$getUpdateTask(this).run();
                }
            }
            // With no bitmap yet, the pass is marked incomplete. The task's flagAsDirty after
            // loading triggers a later pass that draws it.
            if (!RoxWatermarkOperation.access$isBitmapReady(this)) {
                this.flagAsIncomplete();
                break block18;
            }
            FloatRect floatRect2 = renderRequest.getRegion();
            FloatRect floatRect3 = this.computeWatermarkRect(floatRect);
            rectPool.getRects().add(floatRect3);
            rectPool.retain(floatRect3);
            // A watermark outside the requested region needs no drawing, so the source is returned
            // as is.
            if (!RectF.intersects(floatRect2, floatRect3)) break block18;
            // Sets up watermarkRect's geometry from the watermark rect and the requested region
            // before anything is drawn.
            GlRect.drawRect$default(RoxWatermarkOperation.access$getWatermarkRect(this), floatRect3, null, floatRect2, false, 10, null);
            // The source is copied into the frame buffer first, so the watermark ends up drawn on
            // top of it.
            GlFrameBufferTexture.renderTexture$default(RoxWatermarkOperation.access$getFrameBufferTexture(this), glTexture, 0, 0, 6, null);
            glFrameBufferTexture = RoxWatermarkOperation.access$getFrameBufferTexture(this);
            try {
                glFrameBufferTexture.bind(false, 0);
                GlRect glRect = RoxWatermarkOperation.access$getWatermarkRect(this);
                GlProgramShapeDraw program = RoxWatermarkOperation.access$getShapeDrawProgram(this);
                // The program must be enabled on the rect before the texture is set and the quad
                // is drawn; disable() undoes the enable.
                glRect.enable(program);
                program.setTexture(RoxWatermarkOperation.access$getWatermarkTexture(this));
                glRect.draw();
                glRect.disable();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // unbind() always runs, even when drawing throws, so bind and unbind stay paired.
                glFrameBufferTexture.unbind();
            }
            // From here on the frame buffer texture is the result instead of the source.
            glTexture = RoxWatermarkOperation.access$getFrameBufferTexture(this);
        }
        rectPool.release();
        return glTexture;
    }

    @Override
    public boolean glSetup() {
        this.isBitmapReady = false;
        this.isBitmapLoading = false;
        this.lastWidth = -1.0f;
        this.lastHeight = -1.0f;
        this.sourceSize = null;
        return true;
    }

    /**
     * Clearing sourceSize makes the task read the image size again. Clearing isBitmapReady stops
     * drawing of the old bitmap until the reload finishes.
     */
    public final void reset() {
        this.sourceSize = null;
        this.isBitmapReady = false;
        this.markNeedsUpdate();
    }

    public final void requestRedraw() {
        // Only re-renders; no bitmap reload is requested.
        this.flagAsDirty();
    }

    /**
     * Static pass-through accessors to the getters and fields. doOperation and WatermarkRenderTask
     * use them, and each reads or writes the same member that direct access would.
     */
    public static final GlFrameBufferTexture access$getFrameBufferTexture(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.getFrameBufferTexture();
    }

    public static final float access$getLastHeight$p(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.lastHeight;
    }

    public static final float access$getLastWidth$p(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.lastWidth;
    }

    public static final boolean access$getNeedsUpdate$p(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.needsUpdate;
    }

    public static final GlProgramShapeDraw access$getShapeDrawProgram(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.getShapeDrawProgram();
    }

    public static final ImageSize access$getSourceSize$p(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.sourceSize;
    }

    public static final TransformSettings access$getTransformSettings(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.getTransformSettings();
    }

    public static final GlRect access$getWatermarkRect(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.getWatermarkRect();
    }

    public static final WatermarkSettings access$getWatermarkSettings(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.getWatermarkSettings();
    }

    public static final GlImageTexture access$getWatermarkTexture(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.getWatermarkTexture();
    }

    public static final boolean access$isBitmapLoading(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.isBitmapLoading;
    }

    public static final boolean access$isBitmapReady(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.isBitmapReady;
    }

    public static final FloatRect access$computeWatermarkRect(RoxWatermarkOperation roxWatermarkOperation, FloatRect floatRect) {
        return roxWatermarkOperation.computeWatermarkRect(floatRect);
    }

    public static final ThreadUtils.Task access$getUpdateTask(RoxWatermarkOperation roxWatermarkOperation) {
        return roxWatermarkOperation.updateTask;
    }

    public static final boolean access$isSizeChanged(RoxWatermarkOperation roxWatermarkOperation, FloatRect floatRect) {
        return roxWatermarkOperation.isSizeChanged(floatRect);
    }

    public static final void access$setBitmapLoading(RoxWatermarkOperation roxWatermarkOperation, boolean bl2) {
        roxWatermarkOperation.isBitmapLoading = bl2;
    }

    public static final void access$setBitmapReady(RoxWatermarkOperation roxWatermarkOperation, boolean bl2) {
        roxWatermarkOperation.isBitmapReady = bl2;
    }

    public static final void access$setLastHeight$p(RoxWatermarkOperation roxWatermarkOperation, float f2) {
        roxWatermarkOperation.lastHeight = f2;
    }

    public static final void access$setLastWidth$p(RoxWatermarkOperation roxWatermarkOperation, float f2) {
        roxWatermarkOperation.lastWidth = f2;
    }

    public static final void access$setNeedsUpdate$p(RoxWatermarkOperation roxWatermarkOperation, boolean bl2) {
        roxWatermarkOperation.needsUpdate = bl2;
    }

    public static final void access$setSourceSize$p(RoxWatermarkOperation roxWatermarkOperation, ImageSize imageSize) {
        roxWatermarkOperation.sourceSize = imageSize;
    }

    /**
     * Loads the watermark bitmap at a size based on the last recorded crop size and hands it to
     * the texture. It always clears isBitmapLoading when it ends.
     */
    public final class WatermarkRenderTask
    extends ThreadUtils.Task {
        public WatermarkRenderTask() {
            super("WatermarkRenderer" + System.identityHashCode(RoxWatermarkOperation.this));
        }

        @Override
        public void run() {
            ImageSource imageSource = RoxWatermarkOperation.access$getWatermarkSettings(RoxWatermarkOperation.this).getImage();
            // With no image, needsUpdate is set again so that the next doOperation retries the
            // load.
            if (imageSource == null) {
                RoxWatermarkOperation.access$setNeedsUpdate$p(RoxWatermarkOperation.this, true);
                RoxWatermarkOperation.access$setBitmapLoading(RoxWatermarkOperation.this, false);
                return;
            }
            ImageSize imageSize = RoxWatermarkOperation.access$getSourceSize$p(RoxWatermarkOperation.this);
            Float f2 = imageSize == null ? null : Float.valueOf(imageSize.getAspect());
            float f4;
            if (f2 == null) {
                // source size not known yet: read and remember it
                ImageSize size = imageSource.getSize();
                RoxWatermarkOperation.access$setSourceSize$p(RoxWatermarkOperation.this, size);
                f4 = size.getAspect();
            } else {
                f4 = f2.floatValue();
            }
            // The longer side of the bitmap is the size setting times the shorter recorded crop
            // side. For example, with size 0.2 and 1000x800, that side is 160: aspect 2 gives
            // 160x80, and aspect 0.5 gives 80x160.
            float f5 = RoxWatermarkOperation.access$getWatermarkSettings(RoxWatermarkOperation.this).getSize() * Math.min(RoxWatermarkOperation.access$getLastWidth$p(RoxWatermarkOperation.this), RoxWatermarkOperation.access$getLastHeight$p(RoxWatermarkOperation.this));
            float f6;
            // the longer side of the watermark gets the full size
            if (f4 > 1.0f) {
                f6 = f5 / f4;
            } else {
                f6 = f5;
                f5 = f4 * f5;
            }
            Bitmap bitmap = imageSource.getBitmap(MathKt.roundToInt(f5), MathKt.roundToInt(f6), true);
            // A null bitmap leaves isBitmapReady as it was. A retry then waits for a size change
            // or for markNeedsUpdate.
            if (bitmap != null) {
                // On a GlThread the bitmap is loaded at once; other threads use loadBitmapLater.
                if (Thread.currentThread() instanceof GlThread) {
                    RoxWatermarkOperation.access$getWatermarkTexture(RoxWatermarkOperation.this).loadBitmap(bitmap);
                } else {
                    RoxWatermarkOperation.access$getWatermarkTexture(RoxWatermarkOperation.this).loadBitmapLater(bitmap);
                }
                // The ready flag is set before flagAsDirty, so the pass it triggers draws the new
                // bitmap.
                RoxWatermarkOperation.access$setBitmapReady(RoxWatermarkOperation.this, true);
                RoxWatermarkOperation.this.flagAsDirty();
            }
            RoxWatermarkOperation.access$setBitmapLoading(RoxWatermarkOperation.this, false);
        }
    }

    /**
     * Empty companion with no members; it is held in COMPANION.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
