package ui.view;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Event table of the GL texture views ({@link ManagedTextureView}) that have no table of their
 * own: when the editor resumes, the view drops a frame request that may have been lost while it
 * was paused and asks for a new frame. The object passed as o must be a ManagedTextureView.
 */
public class PolicyFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls;
    public static final HashMap<String, ThreadCall> mainThreadCalls;
    public static final HashMap<String, ThreadCall> workerThreadCalls;
    /**
     * None: a view asks for its first frame itself when it is attached.
     */
    public static ThreadCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        mainThreadCalls.put("EditorShowState.RESUME", (r, o, a) -> restartView(r, o, a));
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

    public static void restartView(StateRegistry stateRegistry, Object o, boolean arg) {
        ((ManagedTextureView) o).resetAsync();
    }
}
