/*
 * Renders the color-adjust stage: doOperation pulls the source texture from the upstream request
 * and, when ColorAdjustmentSettings reports changes, draws it through GlProgramAdjust into its own
 * frame buffer. The program and frame buffer come from SetupInit delegates built on the two adjust
 * factories, and the settings come from a lazy state lookup. Blacks, whites, temperature, gamma,
 * shadow and highlight go to the program one by one. Exposure, saturation, contrast and brightness
 * are folded into one reused ColorMatrix by applyAdjustments. When the settings are not dirty, the
 * input texture is returned untouched.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.ColorMatrix;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.utils.ColorMatrixFactory;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramAdjust;

import render.dirtyflags.RoxOperation;

import rendering.RenderRequest;
import rendering.RequestBuilder;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

public final class RoxAdjustOperation extends RoxGlOperation {
    /**
     * Passed to the delegates' getValue: index 0 belongs to the adjust program and index 1 to the
     * frame buffer, and the two getters rely on that order.
     */
    public static final KProperty<Object>[] properties = new KProperty[]{
            Reflection.property1(new PropertyReference1Impl(
                    RoxAdjustOperation.class, 
                    "adjustProgram", 
                    "getAdjustProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramAdjust;", 
                    0)),
            Reflection.property1(new PropertyReference1Impl(
                    RoxAdjustOperation.class,
                    "frameBufferTexture", 
                    "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 
                    0))
    };
    public final float memoryConsumptionFactor;
    public final RoxOperation.SetupInit adjustProgramDelegate;
    public final RoxOperation.SetupInit frameBufferTextureDelegate;
    public final Lazy colorAdjustmentSettingsDelegate;
    /**
     * One matrix reused by every render; applyAdjustments resets it before composing, so nothing
     * from an earlier frame carries over.
     */
    public final ColorMatrix colorMatrix;

    public RoxAdjustOperation() {
        this.memoryConsumptionFactor = 1.0F;
        this.adjustProgramDelegate = new RoxOperation.SetupInit<>(AdjustProgramFactory.INSTANCE);
        this.frameBufferTextureDelegate = new RoxOperation.SetupInit<>(AdjustFrameBufferFactory.INSTANCE);
        this.colorAdjustmentSettingsDelegate = LazyKt.lazy(new AdjustSettingsProvider(this));
        this.colorMatrix = new ColorMatrix();
    }

    public static final GlProgramAdjust adjustProgramOf(RoxAdjustOperation operation) {
        return operation.getAdjustProgram();
    }

    public static final ColorAdjustmentSettings settingsOf(RoxAdjustOperation operation) {
        return operation.getColorAdjustmentSettings();
    }

    public static final ColorMatrix colorMatrixOf(RoxAdjustOperation operation) {
        return operation.colorMatrix;
    }

    public final GlProgramAdjust getAdjustProgram() {
        return (GlProgramAdjust)this.adjustProgramDelegate.getValue(this, properties[0]);
    }

    public final GlFrameBufferTexture getFrameBufferTexture() {
        return (GlFrameBufferTexture)this.frameBufferTextureDelegate.getValue(this, properties[1]);
    }

    public final ColorAdjustmentSettings getColorAdjustmentSettings() {
        return (ColorAdjustmentSettings)this.colorAdjustmentSettingsDelegate.getValue();
    }


    /**
     * Resets the given matrix and composes four factor matrices from the settings into it, then
     * returns that same instance so it can go straight to setColorMatrix; because of the reset,
     * repeated calls with the same settings give the same matrix.
     */
    public final ColorMatrix applyAdjustments(ColorAdjustmentSettings settings, ColorMatrix colorMatrix) {
        Intrinsics.checkNotNullParameter(settings, "settings");
        Intrinsics.checkNotNullParameter(colorMatrix, "colorMatrix");
        colorMatrix.reset();
        float brightness = settings.getExposure();
        float exposure = settings.getContrast();
        float contrast = settings.getSaturation();
        float saturation = settings.getBrightness();
        float brightness2 = brightness;
        // postConcat runs each added matrix after those already in place, so pixels go through
        // exposure, then saturation, contrast and brightness in that order. Color
        // matrices don't commute, so reordering these calls changes the output.
        colorMatrix.postConcat(ColorMatrixFactory.exposure(brightness2));
        colorMatrix.postConcat(ColorMatrixFactory.saturation(contrast));
        float saturationFloat = exposure;
        colorMatrix.postConcat(ColorMatrixFactory.contrast(saturationFloat));
        float contrastFloat = saturation;
        colorMatrix.postConcat(ColorMatrixFactory.brightness(contrastFloat));
        return colorMatrix;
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
        // A null source is returned as is; with clean settings the source is forwarded without a
        // draw, and the frame buffer is not touched.
        if (sourceTexture == null || !this.getColorAdjustmentSettings().isDirty()) {
            return sourceTexture;
        }
        GlFrameBufferTexture frameBuffer = this.getFrameBufferTexture();
        // Sizing the target to the source before binding lets the draw cover the whole input.
        frameBuffer.adjustSizeTo(sourceTexture);

        try {
            // Binding sends drawing into the frame buffer; the finally block unbinds it even when
            // a setter or draw throws, so later stages do not render into this target.
            frameBuffer.bind(true, 0);
            // The program is made current before its inputs are set and before draw, since GL
            // uniform updates apply to the active program.
            RoxAdjustOperation.adjustProgramOf(this).use();
            RoxAdjustOperation.adjustProgramOf(this).setTexture(sourceTexture);
            RoxAdjustOperation.adjustProgramOf(this).setBlacks(settingsOf(this).getBlacks());
            RoxAdjustOperation.adjustProgramOf(this).setWhites(settingsOf(this).getWhites());
            RoxAdjustOperation.adjustProgramOf(this).setTemperature(settingsOf(this).getTemperature());
            RoxAdjustOperation.adjustProgramOf(this).setGamma(settingsOf(this).getGamma());
            RoxAdjustOperation.adjustProgramOf(this).setShadow(settingsOf(this).getShadow());
            RoxAdjustOperation.adjustProgramOf(this).setHighlight(settingsOf(this).getHighlight());
            // The matrix is rebuilt from the current settings on every draw rather than kept
            // between frames.
            RoxAdjustOperation.adjustProgramOf(this).setColorMatrix(this.applyAdjustments(settingsOf(this), colorMatrixOf(this)));
            RoxAdjustOperation.adjustProgramOf(this).draw();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            frameBuffer.unbind();
        }

        return this.getFrameBufferTexture();
    }

    @Override
    public void flagAsDirty() {
        super.flagAsDirty();
    }

}
