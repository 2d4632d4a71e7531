/*
 * Flags a RoxSharpnessOperation dirty on sharpness changes and on color adjustment reverts, and at
 * init when sharpness state is present. Both event keys share markSharpnessDirty. The tables are
 * static, filled once by the class initializer and handed out by reference, so edits made through
 * a getter affect every instance.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class SharpnessDirtyHandler implements CallRegistry {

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
                synchronyCalls.put("ColorAdjustmentSettings.SHARPNESS", (r, o, a) -> markSharpnessDirty(r, o, a));
                // The same revert key also appears in the adjust and clarity tables; here it
                // reuses markSharpnessDirty.
                synchronyCalls.put("ColorAdjustmentSettings.STATE_REVERTED", (r, o, a) -> markSharpnessDirty(r, o, a));
            }}
            initCall = (r, o, a) -> checkSharpnessDirty(r, o, a);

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

    public static void markSharpnessDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxSharpnessOperation)o).flagAsDirty();
    }

    /**
     * Only SHARPNESS is checked. The cast throws ClassCastException if o is some other operation.
     */
    public static void checkSharpnessDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxSharpnessOperation op = (RoxSharpnessOperation)o;
        if (stateRegistry.hasState("ColorAdjustmentSettings.SHARPNESS")) {
            op.flagAsDirty();
        }
    }
}
