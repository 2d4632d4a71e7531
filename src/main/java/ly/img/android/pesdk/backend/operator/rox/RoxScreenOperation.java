/*
 * Each call draws one preview frame. It clears the surface to the layer list's background colour,
 * maps the stage back into image coordinates to find the visible region, and requests just that
 * region from the chain at the on-screen scale, capped to the GL texture limit. It then draws the
 * returned texture under the canvas transformation. The two static helpers hold no state. The
 * state models are looked up on first use and cached for the life of the operation.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.Rect;
import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

import render.dirtyflags.RoxOperation;

import rendering.RenderRequest;
import rendering.RequestBuilder;

/**
 * The tail of the preview chain: it asks the chain for the part of the image that the stage
 * shows, at the stage's scale, and draws it onto the current window surface under the canvas
 * transformation, on the background colour of the layer list.
 */
public class RoxScreenOperation extends RoxGlOperation {

    private final RoxOperation.SetupInit<GlRect> shape = new RoxOperation.SetupInit<>(GlRect::new);
    private final RoxOperation.SetupInit<GlProgramShapeDraw> shapeDrawProgram =
            new RoxOperation.SetupInit<>(GlProgramShapeDraw::new);
    private EditorShowState showState;
    private LayerListSettings layerListSettings;

    /**
     * Looked up on first use and cached after that.
     */
    public final EditorShowState getShowState() {
        if (showState == null) {
            showState = getStateHandler().getStateModel(EditorShowState.class);
        }
        return showState;
    }

    public final LayerListSettings getLayerListSettings() {
        if (layerListSettings == null) {
            layerListSettings = getStateHandler().getStateModel(LayerListSettings.class);
        }
        return layerListSettings;
    }

    /**
     * Draws into the window surface and keeps no texture of its own.
     */
    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return 0f;
    }

    /**
     * @return how many stage pixels one image pixel covers under the transformation.
     */
    public static float getStageScale(TransformMatrix canvasTransformation) {
        // Maps the unit step along the image's x axis and takes its mapped length. A matrix that
        // scales by 2 and rotates by 90° sends (1,0) to a point 2 away from the origin, giving 2,
        // so rotation does not change the result.
        float[] points = {0f, 0f, 1f, 0f};
        canvasTransformation.mapPoints(points);
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    /**
     * Writes the region of the image that the stage shows into {@code region}.
     *
     * @return false when the stage shows nothing of the image.
     */
    public static boolean computeVisibleRegion(FloatRect region, TransformMatrix canvasTransformation,
                                               Rect stageRect, Rect imageRect) {
        // The inverse maps stage coordinates back into the image, so the stage rect becomes the
        // image region that lies under it.
        TransformMatrix stageToImage = canvasTransformation.obtainInverted();
        region.set(stageRect);
        stageToImage.mapRect(region);
        stageToImage.recycle();
        // The region must both intersect the image bounds and keep a positive width and height, so
        // a clipped-away or empty region reports false.
        return region.intersect(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom)
                && region.width() > 0f && region.height() > 0f;
    }

    @Override
    public GlTexture doOperation(RenderRequest requested) {
        EditorShowState showState = getShowState();
        TransformMatrix canvasTransformation = showState.getCanvasTransformation();
        Rect canvasRect = showState.getCanvasRect();
        FloatRect region = FloatRect.obtain();
        FloatRect stageContext = FloatRect.obtain(0f, 0f, canvasRect.width(), canvasRect.height());
        GlTexture texture = null;
        try {
            // The surface is cleared even when none of the image is visible, so the stage then
            // shows only the background.
            clearWithBackground();
            if (computeVisibleRegion(region, canvasTransformation, showState.getStageRect(), showState.getImageRect())) {
                float scale = getStageScale(canvasTransformation);
                float maxSide = Math.max(region.width(), region.height());
                // Caps the scale so the longest side of the requested texture stays within the GL
                // limit. An 8000 px region with a 4096 limit allows at most 0.512.
                float maxScale = GlTexture.Companion.getMaxTextureSize() / maxSide;
                scale = Math.min(scale, maxScale);
                // Written as a negated comparison so that NaN is rejected along with zero or
                // negative values. Returning here still recycles the pooled objects in finally.
                if (!(scale > 0f)) {
                    return null;
                }

                // Copies the incoming request and narrows it to the visible region at stage scale,
                // under the canvas transformation.
                RequestBuilder sourceRequest = RequestBuilder.createFrom(requested)
                        .withRegion(region)
                        .withScale(scale)
                        .withTransformation(canvasTransformation);
                // The chain is skipped when the request has no pixels, in which case texture stays
                // null.
                if (sourceRequest.getWidth() > 0 && sourceRequest.getHeight() > 0) {
                    texture = requestSourceAsTexture(sourceRequest);
                }
                sourceRequest.close();

                // With a zero-sized canvas nothing is drawn, yet the texture is still returned.
                if (texture != null && !stageContext.isEmpty()) {
                    drawToStage(texture, region, canvasTransformation, stageContext);
                }
            }
        } finally {
            stageContext.recycle();
            region.recycle();
            // The transformation from getCanvasTransformation is recycled here along with the two
            // pooled rects, so this method owns what that getter returned.
            canvasTransformation.recycle();
        }
        return texture;
    }

    private void clearWithBackground() {
        // Falls back to opaque black when no colour is set or it has fewer than four components.
        float[] color = getLayerListSettings().getBackgroundColor();
        if (color != null && color.length >= 4) {
            GLES20.glClearColor(color[0], color[1], color[2], color[3]);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    private void drawToStage(GlTexture texture, FloatRect region, TransformMatrix canvasTransformation,
                             FloatRect stageContext) {
        GlRect rect = shape.getValueGet();
        GlProgramShapeDraw program = shapeDrawProgram.getValueGet();
        // Positions the quad for the image region under the canvas transformation, relative to the
        // stage size.
        rect.drawRect(region, canvasTransformation, stageContext, true);
        // Selects the sampler for external textures, such as video frames, or for ordinary ones.
        // After that the quad is enabled with the program, the texture bound, the quad drawn and
        // then disabled.
        program.setExternalTexture(texture.isExternalTexture());
        rect.enable(program);
        program.setTexture(texture);
        rect.draw();
        rect.disable();
    }
}
