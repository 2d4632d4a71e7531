package rendering;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;

/**
 * What an operation asks of the operation before it: a region of the source image, at a scale, for
 * the preview or for the export.
 */
public interface RenderRequest {

    boolean isPreviewMode();

    /**
     * @return the requested region, in source image coordinates.
     */
    FloatRect getRegion();

    /**
     * @return output pixels per source image pixel.
     */
    float getScale();

    /**
     * @return the width of the output in pixels: the region's width at the scale.
     */
    int getWidth();

    int getHeight();

    /**
     * @return the transformation from source image coordinates to the stage.
     */
    TransformMatrix getTransformation();

    /**
     * @return true when the answer may come later, so slow work should not block the render.
     */
    boolean isAsync();
}
