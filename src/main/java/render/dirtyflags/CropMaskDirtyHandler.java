/*
 * Keeps a RoxCropMaskOperation's dirty flag in step with export start and aspect changes. Two
 * synchrony keys each flag the operation through their own method. The init call checks the same
 * two states, so a state already present when it runs also flags the operation.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class CropMaskDirtyHandler implements CallRegistry {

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
                synchronyCalls.put("ProgressState.EXPORT_START", (r, o, a) -> markExportStartDirty(r, o, a));
            }}
            {{
                // Each key has its own handler method, so either can be changed without affecting
                // the other, though both make the same flagAsDirty call.
                synchronyCalls.put("TransformSettings.ASPECT", (r, o, a) -> markAspectDirty(r, o, a));
            }}
            initCall = (r, o, a) -> checkCropMaskDirty(r, o, a);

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

    public static void markExportStartDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxCropMaskOperation)o).flagAsDirty();
    }

    public static void markAspectDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxCropMaskOperation)o).flagAsDirty();
    }

    /**
     * Short-circuits on ASPECT: if that state is present, EXPORT_START is not queried. Either
     * state alone flags the operation once.
     */
    public static void checkCropMaskDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxCropMaskOperation op = (RoxCropMaskOperation)o;
        if (stateRegistry.hasState("TransformSettings.ASPECT")
                || stateRegistry.hasState("ProgressState.EXPORT_START")) {
            op.flagAsDirty();
        }
    }
}
