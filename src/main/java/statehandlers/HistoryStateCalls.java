/*
 * Resets the HistoryState whenever the load source changes. The handler sits in the main-thread
 * map, and onInit mirrors that. If the registry already holds the source key at setup, onInit
 * posts the reset through ThreadUtils.runOnMainThread instead of running it inline, so the reset
 * may happen after onInit has returned.
 */
package statehandlers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class HistoryStateCalls implements CallRegistry {
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
    public static ThreadCall initCall;

    static {
        // The receiver must be a HistoryState: onSource casts it and would throw
        // ClassCastException for any other object.
        mainThreadCalls.put("LoadSettings.SOURCE", (registry, receiver, hasChanged) -> onSource(registry, receiver, hasChanged));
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

    public static void onSource(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((HistoryState) receiver).reset();
    }

    public static void onInit(StateRegistry registry, Object receiver, boolean hasChanged) {
        // Captured by the anonymous runnable below, which runs on the main thread.
        final HistoryState historyState = (HistoryState) receiver;
        if (registry.hasState("LoadSettings.SOURCE")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    historyState.reset();
                }
            });
        }
    }
}
