/*
 * Flags a RoxLayerCombineOperation dirty whenever the canvas mode, history, layer list, layer
 * preview or transformation changes. Each of the five synchrony keys maps to its own mark method,
 * and all five methods make the same flagAsDirty call. The init call, checkLayerCombineDirty,
 * tests the same five states, so a key added to the table must also be added there for the init
 * check to agree. The worker and main-thread tables stay empty.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class LayerCombineDirtyHandler implements CallRegistry {

    /**
     * Holds five entries, one per event key. It is a static HashMap shared by every instance and
     * returned as is by getSynchronyCalls.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls;
    public static final HashMap<String, ThreadCall> mainThreadCalls;
    public static final HashMap<String, ThreadCall> workerThreadCalls;
    public static ThreadCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        {
            {{
                synchronyCalls.put("EditorShowState.CANVAS_MODE", (r, o, a) -> markCanvasModeDirty(r, o, a));
            }}
            {{
                // HISTORY_CREATED flags the combined output like any layer edit; no data from the
                // event is read.
                synchronyCalls.put("HistoryState.HISTORY_CREATED", (r, o, a) -> markHistoryCreatedDirty(r, o, a));
            }}
            {{
                synchronyCalls.put("LayerListSettings.LAYER_LIST", (r, o, a) -> markLayerListDirty(r, o, a));
            }}
            {{
                synchronyCalls.put("LayerListSettings.PREVIEW_DIRTY", (r, o, a) -> markLayerPreviewDirty(r, o, a));
            }}
            {{
                synchronyCalls.put("TransformSettings.TRANSFORMATION", (r, o, a) -> markTransformDirty(r, o, a));
            }}
            initCall = (r, o, a) -> checkLayerCombineDirty(r, o, a);

        }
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

    public static void markCanvasModeDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxLayerCombineOperation)o).flagAsDirty();
    }

    public static void markHistoryCreatedDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxLayerCombineOperation)o).flagAsDirty();
    }

    public static void markLayerListDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxLayerCombineOperation)o).flagAsDirty();
    }

    public static void markLayerPreviewDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxLayerCombineOperation)o).flagAsDirty();
    }

    public static void markTransformDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxLayerCombineOperation)o).flagAsDirty();
    }

    /**
     * Evaluated left to right, stopping at the first state found. For example, with only
     * TRANSFORMATION held, four lookups miss and the fifth flags the operation. With none held,
     * the operation is left as is.
     */
    public static void checkLayerCombineDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxLayerCombineOperation op = (RoxLayerCombineOperation)o;
        if (stateRegistry.hasState("EditorShowState.CANVAS_MODE")
                || stateRegistry.hasState("HistoryState.HISTORY_CREATED")
                || stateRegistry.hasState("LayerListSettings.LAYER_LIST")
                || stateRegistry.hasState("LayerListSettings.PREVIEW_DIRTY")
                || stateRegistry.hasState("TransformSettings.TRANSFORMATION")) {
            op.flagAsDirty();
        }
    }
}
