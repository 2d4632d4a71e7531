/*
 * Marks a RoxAdjustOperation dirty from color adjustment events. Two event keys in synchronyCalls
 * route to markAdjustDirty. The init call, checkAdjustDirty, flags the operation only when the
 * registry already holds the preview-dirty state. The maps and the init call are static, so every
 * instance hands out the same objects, and a change made through one getter is seen by all.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class AdjustDirtyHandler implements CallRegistry {

    /**
     * Keyed by event name; each handler receives the registry, the operation object and a boolean
     * flag.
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
                // Both keys share one handler, so the revert key flags the operation the same way
                // a preview change does.
                synchronyCalls.put("ColorAdjustmentSettings.PREVIEW_DIRTY", (r, o, a) -> markAdjustDirty(r, o, a));
                // Undo and redo put the values back without their change events.
                synchronyCalls.put("ColorAdjustmentSettings.STATE_REVERTED", (r, o, a) -> markAdjustDirty(r, o, a));
            }}
            initCall = (r, o, a) -> checkAdjustDirty(r, o, a);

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

    public static void markAdjustDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxAdjustOperation)o).flagAsDirty();
    }

    /**
     * Tests PREVIEW_DIRTY only; STATE_REVERTED is not consulted and arg is ignored. If o is not a
     * RoxAdjustOperation, the cast throws ClassCastException.
     */
    public static void checkAdjustDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxAdjustOperation op = (RoxAdjustOperation)o;
        if (stateRegistry.hasState("ColorAdjustmentSettings.PREVIEW_DIRTY")) {
            op.flagAsDirty();
        }
    }
}
