package layers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.layer.base.LayerBase;
import ly.img.android.pesdk.backend.model.state.EditorShowState;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Event table of the layers ({@link LayerBase}) that have no table of their own: a change of the
 * stage's canvas transformation reaches the layer synchronously. The object passed as o must be a
 * LayerBase.
 */
public class LayerFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls;
    public static final HashMap<String, ThreadCall> mainThreadCalls;
    public static final HashMap<String, ThreadCall> workerThreadCalls;
    public static ThreadCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        synchronyCalls.put("EditorShowState.TRANSFORMATION", (r, o, a) -> onTransformation(r, o, a));
        initCall = (r, o, a) -> checkTransformation(r, o, a);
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

    public static void onTransformation(StateRegistry stateRegistry, Object o, boolean arg) {
        ((LayerBase) o).onTransformationChanged(stateRegistry.getState(EditorShowState.class));
    }

    /**
     * A layer registered after the stage got its transformation takes it over right away.
     */
    public static void checkTransformation(StateRegistry stateRegistry, Object o, boolean arg) {
        if (stateRegistry.hasState("EditorShowState.TRANSFORMATION")) {
            ((LayerBase) o).onTransformationChanged(stateRegistry.getState(EditorShowState.class));
        }
    }
}
