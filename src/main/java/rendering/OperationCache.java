package rendering;

import ly.img.android.opengl.textures.GlTexture;

/**
 * The result of an operation for one request, kept to answer the next equal request.
 */
public class OperationCache implements RenderOutput {

    private GlTexture texture = null;
    private boolean done = false;

    public static OperationCache create() {
        return new OperationCache();
    }

    @Override
    public void setResult(GlTexture texture, boolean done) {
        this.texture = texture;
        this.done = done;
    }

    public boolean isEmpty() {
        return texture == null;
    }

    public void copyFrom(OperationCache other) {
        texture = other.texture;
        done = other.done;
    }

    @Override
    public RenderAnswer asAnswer() {
        return new RenderAnswer(texture, done);
    }

    /**
     * Lets go of the result; the texture itself stays with the operation that made it.
     */
    @Override
    public void close() {
        texture = null;
        done = false;
    }
}
