/*
 * Event table for ColorPipetteController. Stage transformation changes run synchronously through
 * LayerFactory's handler. Position, colour and smoothed-colour changes of ColorPipetteState
 * schedule a redraw on the main thread. No worker-thread events are handled.
 */
package layers;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Redraws the colour pipette when its position or colour changes, and hands it the stage's
 * transformation as {@link LayerFactory} does for the other layers.
 */
public class MaskFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    /**
     * On registration, the layer takes the stage transformation only if one was already set. It
     * then redraws once, so the pipette appears without waiting for a state change.
     */
    public static final ThreadCall initCall = (registry, target, isInit) -> {
        LayerFactory.checkTransformation(registry, target, isInit);
        redraw(registry, target, isInit);
    };

    static {
        synchronyCalls.put("EditorShowState.TRANSFORMATION", LayerFactory::onTransformation);
        mainThreadCalls.put("ColorPipetteState.POSITION", MaskFactory::redraw);
        mainThreadCalls.put("ColorPipetteState.COLOR", MaskFactory::redraw);
        mainThreadCalls.put("ColorPipetteState.SMOOTH_COLOR", MaskFactory::redraw);
    }

    /**
     * The target must be a ColorPipetteController or the cast throws. The registry and isInit
     * arguments are ignored.
     */
    public static void redraw(StateRegistry registry, Object target, boolean isInit) {
        ((ColorPipetteController) target).requestRedraw();
    }

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
