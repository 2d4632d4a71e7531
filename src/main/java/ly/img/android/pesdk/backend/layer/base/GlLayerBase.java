package ly.img.android.pesdk.backend.layer.base;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

import rendering.RenderRequest;

import state.StateHandler;

/**
 * Base of the layers that draw into the image with GL. The layer combine operation sets a layer up
 * on the GL thread before its first draw ({@link SetupInit} delegates first, then
 * {@link #glSetup()}) and then calls {@link #onDrawLayer(RenderRequest)} with the layer's frame
 * buffer bound for every request. A layer that blends with what lies beneath it asks for a copy of
 * that with {@link #needsBackdrop()} and gets it in {@link #onDrawLayer(RenderRequest, GlTexture)}.
 */
public abstract class GlLayerBase extends LayerBase {

    private final List<SetupInit<?>> setupInits = new ArrayList<>();
    private volatile boolean setupDone = false;
    private boolean initsPending = true;

    public GlLayerBase(StateHandler stateHandler) {
        super(stateHandler);
    }

    /**
     * Creates the GL objects of the layer on the GL thread, after its setup delegates.
     *
     * @return true when the layer is ready to draw; false makes the setup run again before the
     * next draw.
     */
    public boolean glSetup() {
        return true;
    }

    /**
     * @return true once {@link #glSetup()} succeeded in the current GL context.
     */
    public final boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Runs the setup on the GL thread when it has not succeeded yet in the current GL context.
     *
     * @return true when the layer is set up.
     */
    public final boolean setupIfNeeded() {
        if (!setupDone) {
            if (initsPending) {
                initsPending = false;
                for (SetupInit<?> init : setupInits) {
                    init.initialize();
                }
            }
            setupDone = glSetup();
        }
        return setupDone;
    }

    /**
     * The GL context is gone; the layer sets itself up again before its next draw.
     */
    public void releaseGlContext() {
        setupDone = false;
        initsPending = true;
    }

    /**
     * Asks for the layers to be drawn again.
     */
    public void render() {
        getStateHandler().getStateModel(LayerListSettings.class).notifyPreviewDirty();
    }

    /**
     * @return false when the layer draws nothing at the moment.
     */
    public boolean shouldDrawLayer() {
        return true;
    }

    /**
     * @return true when the layer draws with a copy of the image beneath it.
     */
    public boolean needsBackdrop() {
        return false;
    }

    /**
     * Draws the layer for the request into the bound frame buffer, which shows
     * {@code requested.getRegion()} of the image.
     */
    public void onDrawLayer(RenderRequest requested) throws InterruptedException {
    }

    /**
     * Draws the layer as {@link #onDrawLayer(RenderRequest)}, for a layer that
     * {@link #needsBackdrop() needs} the image beneath it.
     *
     * @param backdrop a copy of the image beneath the layer, of the bound frame buffer's size
     */
    public void onDrawLayer(RenderRequest requested, GlTexture backdrop) throws InterruptedException {
        onDrawLayer(requested);
    }

    /**
     * Property delegate whose value is created on the GL thread right before {@link #glSetup()}.
     */
    public class SetupInit<T> {
        private final Function0<? extends T> initializer;
        private T value;

        public SetupInit(Function0<? extends T> initializer) {
            this.initializer = initializer;
            setupInits.add(this);
        }

        void initialize() {
            value = initializer.invoke();
        }

        public T getValue(Object thisRef, KProperty<?> property) {
            return value;
        }
    }
}
