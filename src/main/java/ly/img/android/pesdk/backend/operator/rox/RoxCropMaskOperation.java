/*
 * Draws the crop mask over the image: when the checks on TransformSettings allow it, doOperation
 * renders the upstream texture through GlProgramCropMask into a frame buffer; otherwise it returns
 * the source unchanged. The program and frame buffer come from SetupInit delegates built on the
 * crop-mask factories, and TransformSettings and EditorShowState are fetched lazily from the state
 * handler. The program receives the center of the transformed crop rectangle and a corner radius
 * taken from its shorter side, along with the image crop rectangle, the mask color and the target
 * size.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;

import ly.img.android.opengl.programs.GlProgramCropMask;

import render.dirtyflags.RoxOperation;

import rendering.RenderRequest;
import rendering.RequestBuilder;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

public final class RoxCropMaskOperation extends RoxGlOperation {
    /**
     * Index 0 is read by getCropMaskProgram and index 1 by getFrameBufferTexture; the delegates
     * receive these as the property being accessed.
     */
    public static final KProperty<Object>[] properties = new KProperty[]{
            Reflection.property1(new PropertyReference1Impl(
                    RoxCropMaskOperation.class,
                    "cropMaskProgram",
                    "getCropMaskProgram()Lly/img/android/opengl/programs/GlProgramCropMask;",
                    0)),
            Reflection.property1(new PropertyReference1Impl(
                    RoxCropMaskOperation.class,
                    "frameBufferTexture",
                    "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;",
                    0))
    };
    public final float memoryConsumptionFactor;
    public final RoxOperation.SetupInit cropMaskProgramDelegate;
    /**
     * Both state lookups are Kotlin lazies, so each state object is fetched once on first use and
     * kept for the life of the operation.
     */
    public final Lazy transformSettingsDelegate;
    public final Lazy showStateDelegate;
    public final RoxOperation.SetupInit frameBufferTextureDelegate;

    public RoxCropMaskOperation() {
        this.memoryConsumptionFactor = 1.0F;
        this.cropMaskProgramDelegate = new RoxOperation.SetupInit<>(CropMaskProgramFactory.INSTANCE);
        this.transformSettingsDelegate = LazyKt.lazy(new CropMaskTransformProvider(this));
        this.showStateDelegate = LazyKt.lazy(new CropMaskShowStateProvider(this));
        this.frameBufferTextureDelegate = new RoxOperation.SetupInit<>(CropMaskFrameBufferFactory.INSTANCE);
    }

    public static final GlProgramCropMask cropMaskProgramOf(RoxCropMaskOperation operation) {
        return operation.getCropMaskProgram();
    }

    public static final GlFrameBufferTexture frameBufferTextureOf(RoxCropMaskOperation operation) {
        return operation.getFrameBufferTexture();
    }

    public static final TransformSettings transformSettingsOf(RoxCropMaskOperation operation) {
        return operation.getTransformSettings();
    }

    @Override
    public GlTexture doOperation(RenderRequest requested) {
        Intrinsics.checkNotNullParameter(requested, "requested");
        RequestBuilder requestedRenderScope = RequestBuilder.createFrom(requested);
        GlTexture sourceTexture = requestSourceAsTexture(requestedRenderScope);
        requestedRenderScope.close();
        // The mask is only drawn while it is enabled, in the preview or when it is exported too,
        // and while the transform tool is not editing the crop.
        if (sourceTexture != null && this.getTransformSettings().isCropMaskEnabled() && (this.getTransformSettings().getShouldExportWithCropMask() || requested.isPreviewMode()) &&
                !this.getTransformSettings().active) {
            // Crop rectangle after the request's transformation; the center and radius below are
            // derived from it.
            FloatRect cropRect = this.getTransformSettings().getTransformedCropRect(requested.getTransformation());
            // Obtained from the image crop rectangle and released with recycle after drawing, so
            // it must not be held past this call.
            FloatRect rect = FloatRect.obtain(this.getShowState().getImageCropRect());
            Intrinsics.checkNotNullExpressionValue(rect, "obtain(showState.imageRectF)");

            float cropCenterX = cropRect.centerX();
            float cropCenterY = cropRect.centerY();
            // Half the shorter side less half a pixel: a 400 by 300 crop gives 300 / 2 - 0.5 =
            // 149.5.
            float cropCornerRadius = Math.min(cropRect.width(), cropRect.height()) / 2.0F - 0.5F;
            GlFrameBufferTexture frameBuffer = this.getFrameBufferTexture();
            // The target must match the source size before binding, so that setup and
            // setSourceSize read the final width and height.
            frameBuffer.adjustSizeTo(sourceTexture);

            try {
                frameBuffer.bind(true, 0);
                cropMaskProgramOf(this).setTextureId(sourceTexture.getTextureId());

                GlFrameBufferTexture innerFrameBuffer = frameBufferTextureOf(this);

                try {
                    innerFrameBuffer.bind(true, 0);
                    cropMaskProgramOf(this).use();
                    cropMaskProgramOf(this).setup(
                            requested.getRegion(),
                            rect,
                            frameBufferTextureOf(this).getWidth(),
                            frameBufferTextureOf(this).getHeight()
                    );
                    // The mask color comes from the same lazily cached TransformSettings that the
                    // guard checked.
                    cropMaskProgramOf(this).setCropMaskColor(transformSettingsOf(this).getCropMaskColor2());
                    cropMaskProgramOf(this).setSourceSize(
                            frameBufferTextureOf(this).getWidth(),
                            frameBufferTextureOf(this).getHeight()
                    );
                    cropMaskProgramOf(this).setCornerRadius(cropCornerRadius);
                    cropMaskProgramOf(this).setOpacity(1.0F);
                    cropMaskProgramOf(this).setCenter(cropCenterX, cropCenterY);
                    cropMaskProgramOf(this).setTexture(sourceTexture);
                    cropMaskProgramOf(this).draw();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    innerFrameBuffer.unbind();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                frameBuffer.unbind();
            }
            // Reached after both unbinds on the failure path too, because the try blocks catch
            // Exception.
            rect.recycle();

            return this.getFrameBufferTexture();
        } else {
            // Also reached when the upstream source is null, which is returned as is.
            return sourceTexture;
        }


    }

    public final GlProgramCropMask getCropMaskProgram() {
        return (GlProgramCropMask) this.cropMaskProgramDelegate.getValue(this, properties[0]);
    }

    public final GlFrameBufferTexture getFrameBufferTexture() {
        return (GlFrameBufferTexture) this.frameBufferTextureDelegate.getValue(this, properties[1]);
    }

    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return this.memoryConsumptionFactor;
    }

    @Override
    public void flagAsDirty() {
        super.flagAsDirty();
    }

    public final TransformSettings getTransformSettings() {
        return (TransformSettings) this.transformSettingsDelegate.getValue();
    }

    public final EditorShowState getShowState() {
        return (EditorShowState) this.showStateDelegate.getValue();
    }

}
