package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Flags the focus operation dirty when the focus mode, intensity, position or gradient radius
 * changes. The object passed as o must be a RoxFocusOperation.
 */
public class FocusRoxFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls;
    public static final HashMap<String, ThreadCall> mainThreadCalls;
    public static final HashMap<String, ThreadCall> workerThreadCalls;
    public static ThreadCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        // Keys here must match the names tested in checkFocusDirty.
        synchronyCalls.put("FocusSettings.MODE", (r, o, a) -> markFocusDirty(r, o, a));
        synchronyCalls.put("FocusSettings.INTENSITY", (r, o, a) -> markFocusDirty(r, o, a));
        synchronyCalls.put("FocusSettings.POSITION", (r, o, a) -> markFocusDirty(r, o, a));
        synchronyCalls.put("FocusSettings.GRADIENT_RADIUS", (r, o, a) -> markFocusDirty(r, o, a));
        // Undo and redo put the values back without their change events.
        synchronyCalls.put("FocusSettings.STATE_REVERTED", (r, o, a) -> markFocusDirty(r, o, a));
        initCall = (r, o, a) -> checkFocusDirty(r, o, a);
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

    public static void markFocusDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxFocusOperation) o).flagAsDirty();
    }

    /**
     * An operation registered after a focus change starts dirty.
     */
    public static void checkFocusDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        if (stateRegistry.hasState("FocusSettings.MODE")
                || stateRegistry.hasState("FocusSettings.INTENSITY")
                || stateRegistry.hasState("FocusSettings.POSITION")
                || stateRegistry.hasState("FocusSettings.GRADIENT_RADIUS")) {
            ((RoxFocusOperation) o).flagAsDirty();
        }
    }
}
