/*
 * Flags a RoxClarityOperation dirty when clarity or reverted color adjustment events arrive, and
 * once at init when the clarity state is already present. The handler tables are static and filled
 * once in the class initializer. mainThreadCalls and workerThreadCalls stay empty, so only
 * synchronyCalls carries entries.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class ClarityDirtyHandler implements CallRegistry {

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
                synchronyCalls.put("ColorAdjustmentSettings.CLARITY", (r, o, a) -> markClarityDirty(r, o, a));
                // The revert key reuses markClarityDirty, so a revert flags clarity just as a
                // direct change does.
                synchronyCalls.put("ColorAdjustmentSettings.STATE_REVERTED", (r, o, a) -> markClarityDirty(r, o, a));
            }}
            initCall = (r, o, a) -> checkClarityDirty(r, o, a);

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

    public static void markClarityDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxClarityOperation)o).flagAsDirty();
    }

    /**
     * Used as the init call. It flags the operation only if the registry holds CLARITY, and it
     * ignores STATE_REVERTED and arg.
     */
    public static void checkClarityDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxClarityOperation op = (RoxClarityOperation)o;
        if (stateRegistry.hasState("ColorAdjustmentSettings.CLARITY")) {
            op.flagAsDirty();
        }
    }
}
