package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.ColorMatrix;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;
import ly.img.android.pesdk.backend.programs.GlProgramFrameOpacity;

import render.dirtyflags.RoxOperation;

import rendering.RenderRequest;
import rendering.RequestBuilder;

import state.StateHandler;

/**
 * Render step of the filter tool: draws the source through the colour matrix of the chosen filter
 * at its intensity into its own frame buffer, and passes the source on while the filter leaves the
 * image unchanged. The filter and its matrix are kept by a {@link GlFilterOperation} that it
 * registers with the state handler it is bound to.
 */
public class RoxFilterOperation extends RoxGlOperation {

    private final RoxOperation.SetupInit<GlProgramFrameOpacity> colorMatrixProgram =
            new RoxOperation.SetupInit<>(GlProgramFrameOpacity::new);
    private final RoxOperation.SetupInit<GlFrameBufferTexture> frameBufferTexture =
            new RoxOperation.SetupInit<>(FrameBufferTextureFactory.INSTANCE);
    private final GlFilterOperation filter = new GlFilterOperation();
    /**
     * The matrix of the last draw.
     */
    public final ColorMatrix colorMatrix = new ColorMatrix();

    @Override
    public void bindStateHandler(StateHandler stateHandler) {
        super.bindStateHandler(stateHandler);
        if (stateHandler != null) {
            stateHandler.register(filter);
        }
    }

    @Override
    public void onOperatorReleased() {
        super.onOperatorReleased();
        getStateHandler().unregister(filter);
    }

    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return 1f;
    }

    @Override
    public GlTexture doOperation(RenderRequest requested) {
        RequestBuilder request = RequestBuilder.createFrom(requested);
        GlTexture source = requestSourceAsTexture(request);
        request.close();
        if (source == null || filter.isNeutral()) {
            return source;
        }
        GlFrameBufferTexture output = frameBufferTexture.getValueGet();
        output.adjustSizeTo(source);
        // Errors are only printed and the output is still returned, as in the other steps.
        try {
            output.bind(true, 0);
            GlProgramFrameOpacity program = colorMatrixProgram.getValueGet();
            program.use();
            program.setTexture(source);
            program.setColorMatrix(filter.getColorMatrix(colorMatrix));
            program.draw();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            output.unbind();
        }
        return output;
    }
}
