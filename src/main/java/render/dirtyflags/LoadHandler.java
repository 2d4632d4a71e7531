/*
 * Refreshes the source texture of a RoxLoadOperation when the image rectangle changes. The single
 * key lives in workerThreadCalls rather than synchronyCalls, and its handler returns early on a
 * true arg. The init call only casts its argument and does no other work.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class LoadHandler implements CallRegistry {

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
                // Registered in the worker table, unlike every other handler in these files, which
                // use synchronyCalls.
                workerThreadCalls.put("EditorShowState.IMAGE_RECT", (r, o, a) -> loadOnImageRect(r, o, a));
            }}

            initCall = (r, o, a) -> idleLoad(r, o, a);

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

    /**
     * Takes the registry but does not read it.
     */
    public static void loadOnImageRect(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxLoadOperation op = (RoxLoadOperation)o;
        // Only a false arg reaches op.updateSourceTexture(). A true arg returns without touching the operation.
        if (arg) {
            return;
        }
        op.updateSourceTexture();
    }

    /**
     * Casts and returns; an argument that is not a RoxLoadOperation still fails here with
     * ClassCastException.
     */
    public static void idleLoad(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxLoadOperation op = (RoxLoadOperation)o;

    }
}
