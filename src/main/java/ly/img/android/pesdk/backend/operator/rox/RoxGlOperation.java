package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.opengl.textures.GlTexture;

import render.dirtyflags.RoxOperation;

import rendering.RenderAnswer;
import rendering.RenderOutput;
import rendering.RenderRequest;
import rendering.RequestInfo;

/**
 * Base of the GL render operations: they set up their GL objects in {@link #glSetup()} and draw one
 * request in {@link #doOperation(RenderRequest)}, returning the texture that holds the result. A
 * result is reported as not final when the operation called {@link #flagAsIncomplete()} while
 * drawing it, or when its source was not final.
 */
public abstract class RoxGlOperation extends RoxOperation {

    private boolean glSetupDone = false;
    private boolean incomplete = false;

    /**
     * Creates the GL objects of the operation on the GL thread, after its setup delegates.
     *
     * @return true when the setup is complete; false makes it run again before the next draw.
     */
    public boolean glSetup() {
        return true;
    }

    /**
     * Draws the request.
     *
     * @return the texture holding the result, or null when there is none.
     */
    public abstract GlTexture doOperation(RenderRequest requested);

    /**
     * Marks the result being drawn as not final, e.g. while a source is still loading.
     */
    public void flagAsIncomplete() {
        incomplete = true;
    }

    @Override
    public void setup() {
        glSetupDone = glSetup();
    }

    @Override
    public void doOperation(RenderRequest requested, RenderOutput output) {
        if (!glSetupDone) {
            glSetupDone = glSetup();
        }
        incomplete = false;
        GlTexture texture = doOperation(requested);
        output.setResult(texture, !incomplete);
    }

    /**
     * A source that is not final makes the result of this operation not final either.
     */
    @Override
    public GlTexture requestSourceAsTexture(RequestInfo requestI) {
        RenderAnswer answer = requestSourceAnswer(requestI);
        if (!answer.isDone()) {
            flagAsIncomplete();
        }
        GlTexture texture = answer.asTexture();
        answer.close();
        return texture;
    }
}
