/*
 * Draws a 512 × 512 bitmap as an OpenGL texture, fitted into the transformed crop rect and clipped
 * to it. glSetup creates the scissor, shape, program and texture and uploads the bitmap;
 * onDrawLayer needs all of them and throws if glSetup has not run. Each draw turns the fitted
 * rect's corners into vertex and texture coordinates, draws one triangle strip and then disables
 * the shape and scissor. The layer draws no UI and ignores touches.
 */
package app.statesync;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.TouchGesture;

import ly.img.android.opengl.canvas.GlLayerRect;
import ly.img.android.opengl.canvas.GlClearScissor;
import ly.img.android.opengl.canvas.GlShape;

import ly.img.android.pesdk.backend.layer.base.GlLayerBase;

import ly.img.android.opengl.programs.GlProgramLayerDraw;

import ly.img.android.opengl.textures.GlImageTexture;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;

import rendering.RenderRequest;

import state.StateHandler;

import core.AppContextProvider;

public final class TransformLayerRenderer extends GlLayerBase {
    /**
     * Corners of the unit square in triangle-strip order, passed with the two coordinate arrays to
     * setData.
     */
    public final float[] unitQuad = {
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f
    };
    /**
     * Four x, y pairs each, reused by every draw instead of being allocated per frame.
     */
    public final float[] layerCoords = new float[8];
    public final float[] transformedCoords = new float[8];
    public final Rect imageRect = new Rect();
    public final RectF imageRectF = new RectF();
    public TransformSettings transformSettings;
    public GlClearScissor scissor;
    public GlLayerRect layerShape;
    public GlProgramLayerDraw layerProgram;
    public GlImageTexture texture;

    public TransformLayerRenderer(StateHandler stateHandler) {
        super(stateHandler);
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");

        TransformSettings transformSettings = stateHandler.getStateModel(TransformSettings.class);
        Intrinsics.checkNotNullExpressionValue(transformSettings, "stateHandler.getStateMod\u2026formSettings::class.java)");
        this.transformSettings = transformSettings;
        // Only onDrawLayer draws; no UI pass is requested.
        setWillDrawUi(false);
    }

    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        Intrinsics.checkNotNullParameter(event, "event");
        return false;
    }

    /**
     * Builds a pooled rect from a 512 × 512 size and the context rect's size via
     * generateCenteredRect, then centres it on the context rect; the caller must recycle it.
     */
    public final FloatRect createCenteredRect(RectF contextRect) {
        Intrinsics.checkNotNullParameter(contextRect, "contextRect");
        FloatRect rect = FloatRect.generateCenteredRect(FloatRect.obtainEmpty(), 512d, 512d, contextRect.width(), contextRect.height(), false)
                .setCenter(contextRect.centerX(), contextRect.centerY());
        Intrinsics.checkNotNullExpressionValue(rect, "generateCenteredRect(\n  \u2026), contextRect.centerY())");
        return rect;
    }

    /**
     * Must run after texture is assigned, as it loads into this.texture; glSetup keeps that order.
     * The temporary rect is recycled once the bitmap has been drawn.
     */
    public final void uploadTexture() {
        FloatRect rect = FloatRect.obtain(0, 0, 512, 512);
        Intrinsics.checkNotNullExpressionValue(rect, "obtain(0, 0, 512, 512)");

        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap = AppContextProvider.drawIntoBitmap(bitmap, rect, 0f, 0f);
        rect.recycle();

        this.texture.loadBitmap(bitmap);
    }

    @Override
    public void render() {
        super.render();
    }

    @Override
    public boolean glSetup() {
        scissor = new GlClearScissor();
        layerShape = new GlLayerRect(GlShape.DEFAULT_SHAPE, false);
        GlImageTexture texture = new GlImageTexture();
        // Linear filtering smooths scaling, and clamping stops the border pixels from wrapping.
        texture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        this.texture = texture;

        uploadTexture();
        layerProgram = new GlProgramLayerDraw();

        return true;
    }

    @Override
    public boolean isRelativeToCrop() {
        return false;
    }

    @Override
    public void onDrawLayer(RenderRequest requested) {
        Intrinsics.checkNotNullParameter(requested, "requested");
        // layerRect is pooled and recycled below; the region rect is only borrowed.
        FloatRect layerRect = transformSettings.getTransformedCropRect(requested.getTransformation());
        FloatRect contextRect = requested.getRegion();

        // Limits drawing to the part of the layer rect inside the requested region until the
        // disable call below.
        scissor.setClip(layerRect, contextRect)
                .enable();

        FloatRect centeredRect = createCenteredRect(layerRect);
        centeredRect.copyCornersTo(transformedCoords);
        centeredRect.recycle();

        layerRect.recycle();

        float[] transformedCoords = this.transformedCoords;
        TransformMatrix matrix = TransformMatrix.obtain();

        requested.getTransformation();
        matrix.mapPoints(transformedCoords);
        matrix.recycle();

        // layerCoords takes a copy before transformedCoords goes to toVertexCoordsDefault, and
        // toTextureCoords is then applied to that copy.
        System.arraycopy(this.transformedCoords, 0, layerCoords, 0, 8);

        GlShape.Companion companion = GlShape.Companion;
        GlShape.Companion.toVertexCoordsDefault(companion, this.transformedCoords, requested.getRegion(), false, 4, null);
        companion.toTextureCoords(layerCoords, requested.getRegion());
        GlLayerRect shape = layerShape;
        // Each of these checks throws if glSetup has not yet set the field.
        if (shape == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layerShape");
            shape = null;
        }
        shape.setData(layerCoords, unitQuad, transformedCoords);

        GlLayerRect layerShape = this.layerShape;
        if (layerShape == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layerShape");
            shape = null;
        } else {
            shape = layerShape;
        }
        GlProgramLayerDraw program = layerProgram;
        if (program == null) {
            Intrinsics.throwUninitializedPropertyAccessException("programLayerDraw");
            program = null;
        }
        shape.enable(program);
        GlProgramLayerDraw textureProgram = layerProgram;
        if (textureProgram == null) {
            Intrinsics.throwUninitializedPropertyAccessException("programLayerDraw");
            textureProgram = null;
        }
        GlImageTexture texture = this.texture;
        if (texture == null) {
            Intrinsics.throwUninitializedPropertyAccessException("texture");
            texture = null;
        }
        textureProgram.setTexture(texture);
        // Four strip vertices form two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GlLayerRect layerShape2 = this.layerShape;
        if (layerShape2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layerShape");
            layerShape2 = null;
        }
        // Shape and scissor are disabled after the draw so the next GL drawing is not bound to
        // this layer's state or clipped by its scissor.
        layerShape2.disable();

        GlClearScissor scissor = this.scissor;

        if (scissor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scissor");
            scissor = null;
        }
        scissor.disable();

    }

    @Override
    public void onMotionEvent(TouchGesture event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }

    @Override
    public void setImageRect(Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        // Copies into the final int and float rects instead of keeping the caller's object.
        imageRect.set(rect);
        imageRectF.set(rect);
    }
}
