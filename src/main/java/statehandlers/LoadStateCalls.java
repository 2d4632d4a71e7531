/*
 * Asks LoadState to refresh its source info from the current EditorShowState whenever the editor
 * becomes ready or the load source changes. Both keys sit in the synchrony map and lead to the
 * same call, and the other two maps stay empty. initCall performs that call once at setup if
 * either key is already present in the registry.
 */
package statehandlers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadState;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class LoadStateCalls implements CallRegistry {
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
    public static ThreadCall initCall;

    static {
        // Two keys, one effect: onIsReady and onSource have identical bodies, so changing one
        // without the other makes the two events behave differently.
        synchronyCalls.put("EditorShowState.IS_READY", (registry, receiver, hasChanged) -> onIsReady(registry, receiver, hasChanged));
        synchronyCalls.put("LoadSettings.SOURCE", (registry, receiver, hasChanged) -> onSource(registry, receiver, hasChanged));
        initCall = (registry, receiver, hasChanged) -> onInit(registry, receiver, hasChanged);
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }

    public static void onIsReady(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((LoadState) receiver).requestSourceInfo(registry.getState(EditorShowState.class));
    }

    public static void onSource(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((LoadState) receiver).requestSourceInfo(registry.getState(EditorShowState.class));
    }

    public static void onInit(StateRegistry registry, Object receiver, boolean hasChanged) {
        LoadState loadState = (LoadState) receiver;
        // If both keys are present, the || short-circuits and requestSourceInfo still runs only
        // once, inline like the synchrony handlers.
        if (registry.hasState("EditorShowState.IS_READY") || registry.hasState("LoadSettings.SOURCE")) {
            loadState.requestSourceInfo(registry.getState(EditorShowState.class));
        }
    }
}
