package rendering;

import ly.img.android.opengl.textures.GlTexture;

/**
 * Where an operation puts its result.
 */
public interface RenderOutput {

    /**
     * @param texture the result
     * @param done    false when the result is not final yet, e.g. while the source still loads
     */
    void setResult(GlTexture texture, boolean done);

    /**
     * @return the result as the answer to the request.
     */
    RenderAnswer asAnswer();

    /**
     * Lets go of the result.
     */
    void close();
}
