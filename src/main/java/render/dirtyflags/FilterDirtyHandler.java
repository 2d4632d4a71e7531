/*
 * Flags a RoxFilterOperation dirty on filter choice, intensity or revert events, and at init when
 * filter or intensity state is already held. Three keys are registered in synchronyCalls: FILTER
 * and STATE_REVERTED share markFilterDirty, and INTENSITY has markIntensityDirty. All tables are
 * static and shared across instances, and the getters return them by reference.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class FilterDirtyHandler implements CallRegistry {

    /**
     * Maps each event key to its handler; holds three entries after static initialization.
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
                synchronyCalls.put("FilterSettings.FILTER", (r, o, a) -> markFilterDirty(r, o, a));
            }}
            {{
                // An intensity change alone flags the operation, with no FILTER event needed.
                synchronyCalls.put("FilterSettings.INTENSITY", (r, o, a) -> markIntensityDirty(r, o, a));
            }}
            {{
                // Undo and redo put the filter back without the FILTER or INTENSITY event.
                synchronyCalls.put("FilterSettings.STATE_REVERTED", (r, o, a) -> markFilterDirty(r, o, a));
            }}
            initCall = (r, o, a) -> checkFilterDirty(r, o, a);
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

    public static void markFilterDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxFilterOperation)o).flagAsDirty();
    }

    public static void markIntensityDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxFilterOperation)o).flagAsDirty();
    }

    /**
     * The init check covers FILTER and INTENSITY; STATE_REVERTED is handled only as an event key.
     * With both states absent nothing happens, and arg is ignored.
     */
    public static void checkFilterDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxFilterOperation op = (RoxFilterOperation)o;
        if (stateRegistry.hasState("FilterSettings.FILTER")
                || stateRegistry.hasState("FilterSettings.INTENSITY")) {
             op.flagAsDirty();
        }
    }
}
