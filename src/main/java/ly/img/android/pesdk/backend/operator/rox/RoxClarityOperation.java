/*
 * Renders the clarity stage: doOperation takes the upstream texture and, unless the clarity value
 * is exactly zero, draws it through GlProgramClarity into a private frame buffer and returns that
 * buffer. The program and frame buffer come from SetupInit delegates built on the clarity
 * factories, and the settings come from a lazy state lookup. Besides the clarity strength, the
 * shader gets the request's texel size and a color matrix that lowers saturation and raises
 * contrast in step with clarity.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.ColorMatrix;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.utils.ColorMatrixFactory;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramClarity;

import render.dirtyflags.RoxOperation;

import rendering.RenderRequest;
import rendering.RequestBuilder;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

public final class RoxClarityOperation extends RoxGlOperation {
    /**
     * Filled in by the static block: index 0 is the clarity program and index 1 the frame buffer,
     * as read by the two delegate getters.
     */
    public static final KProperty<Object>[] properties;
    public final float memoryConsumptionFactor;
    public final RoxOperation.SetupInit clarityProgramDelegate;
    public final Lazy colorAdjustmentSettingsDelegate;
    /**
     * Reused across renders and reset before each composition.
     */
    public final ColorMatrix colorMatrix;
    public final RoxOperation.SetupInit frameBufferTextureDelegate;

    public RoxClarityOperation() {
        this.memoryConsumptionFactor = 1.0F;
        this.clarityProgramDelegate = new RoxOperation.SetupInit<>(ClarityProgramFactory.INSTANCE);
        this.frameBufferTextureDelegate = new RoxOperation.SetupInit<>(ClarityFrameBufferFactory.INSTANCE);
        this.colorAdjustmentSettingsDelegate = LazyKt.lazy(new ClaritySettingsProvider(this));
        this.colorMatrix = new ColorMatrix();
    }

    public static final ColorAdjustmentSettings settingsOf(RoxClarityOperation operation) {
        return operation.getColorAdjustmentSettings();
    }

    public static final GlProgramClarity clarityProgramOf(RoxClarityOperation operation) {
        return operation.getClarityProgram();
    }

    public static final ColorMatrix colorMatrixOf(RoxClarityOperation operation) {
        return operation.colorMatrix;
    }

    public final GlProgramClarity getClarityProgram() {
        return (GlProgramClarity) this.clarityProgramDelegate.getValue(this, properties[0]);
    }

    public final GlFrameBufferTexture getFrameBufferTexture() {
        return (GlFrameBufferTexture) this.frameBufferTextureDelegate.getValue(this, properties[1]);
    }

    public final ColorAdjustmentSettings getColorAdjustmentSettings() {
        return (ColorAdjustmentSettings) this.colorAdjustmentSettingsDelegate.getValue();
    }


    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return this.memoryConsumptionFactor;
    }

    @Override
    public GlTexture doOperation(RenderRequest requested) {
        Intrinsics.checkNotNullParameter(requested, "requested");
        RequestBuilder requestedRenderScope = RequestBuilder.createFrom(requested);
        GlTexture sourceTexture = requestSourceAsTexture(requestedRenderScope);
        requestedRenderScope.close();
        // Zero clarity means no effect, so the source passes through and nothing is drawn; any
        // non-zero value, negative ones included, takes the draw path.
        if (sourceTexture == null || this.getColorAdjustmentSettings().getClarity() == 0.0F) {
            return sourceTexture;
        } else {
            GlFrameBufferTexture frameBuffer = this.getFrameBufferTexture();
            frameBuffer.adjustSizeTo(sourceTexture);

            try {
                frameBuffer.bind(true, 0);
                float clarity = settingsOf(this).getClarity();
                clarityProgramOf(this).use();
                clarityProgramOf(this).setTexture(sourceTexture);
                // Texel size comes from the request's dimensions, not the source texture's; a 1000
                // by 500 request gives 0.001 and 0.002.
                clarityProgramOf(this).setTexelSize(1.0F / (float) requested.getWidth(), 1.0F / (float) requested.getHeight());
                clarityProgramOf(this).setClarity(clarity);
                // Clearing first stops factors from earlier frames from piling up.
                colorMatrixOf(this).reset();
                // Slightly desaturate and raise contrast in proportion to the clarity.
                var matrix = colorMatrixOf(this);
                // With clarity 1.0 this gives saturation(-0.3) here and contrast(0.1) below;
                // clarity -1.0 flips the sign of both.
                var adjustment = ColorMatrixFactory.saturation(-0.3F * clarity);
                matrix.postConcat(adjustment);
                matrix = colorMatrixOf(this);
                adjustment = ColorMatrixFactory.contrast(0.1F * clarity);
                matrix.postConcat(adjustment);
                Unit colorMatrix = Unit.INSTANCE;
                clarityProgramOf(this).setColorMatrix(colorMatrixOf(this));
                clarityProgramOf(this).draw();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                frameBuffer.unbind();
            }

            return this.getFrameBufferTexture();
        }
    }

    @Override
    public void flagAsDirty() {
        super.flagAsDirty();
    }

    static {
        // Each reference names a property and its getter signature; the delegates receive these as
        // their property argument.
        KProperty[] propertyArray = new KProperty[]{Reflection.property1(new PropertyReference1Impl(RoxClarityOperation.class, "clarityProgram", "getClarityProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramClarity;", 0)), Reflection.property1(new PropertyReference1Impl(RoxClarityOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0))};
        properties = propertyArray;
    }
}
