/*
 * Flags a RoxScreenOperation dirty when the editor preview is marked dirty. One synchrony key
 * routes to markScreenDirty, and the init call makes the same flag only if the registry already
 * holds that state. The three tables and the init call are static, built once when the class loads
 * and shared by all instances.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class ScreenDirtyHandler implements CallRegistry {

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
                // The only key in any table; mainThreadCalls and workerThreadCalls stay empty.
                synchronyCalls.put("EditorShowState.PREVIEW_DIRTY", (r, o, a) -> markScreenDirty(r, o, a));
            }}
            initCall = (r, o, a) -> checkScreenDirty(r, o, a);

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

    public static void markScreenDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxScreenOperation)o).flagAsDirty();
    }

    /**
     * Ignores arg. With EditorShowState.PREVIEW_DIRTY absent, the operation is left untouched.
     */
    public static void checkScreenDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxScreenOperation op = (RoxScreenOperation)o;
        if (stateRegistry.hasState("EditorShowState.PREVIEW_DIRTY")) {
            op.flagAsDirty();
        }
    }
}
