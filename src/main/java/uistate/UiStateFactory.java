package uistate;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;

/**
 * The table of UiState. UiState holds the registered tools and reads the current one from the
 * menu state when asked, so it keeps nothing that an event would have to update: its maps are
 * empty and it has no init call.
 */
public class UiStateFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    public static ThreadCall initCall = null;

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
}
