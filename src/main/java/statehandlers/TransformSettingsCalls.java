/*
 * Feeds newly loaded source info into TransformSettings: when LoadState reports source info,
 * onImageLoaded is called with the current LoadState. The handler is a main-thread entry. onInit
 * mirrors that by posting the same call through ThreadUtils.runOnMainThread if the key is already
 * present at setup, so the call may land after onInit returns.
 */
package statehandlers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class TransformSettingsCalls implements CallRegistry {
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
    public static ThreadCall initCall;

    static {
        // TransformEditorCalls registers this same key in its worker map; here it is a main-thread
        // entry.
        mainThreadCalls.put("LoadState.SOURCE_INFO", (registry, receiver, hasChanged) -> onSourceInfo(registry, receiver, hasChanged));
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

    public static void onSourceInfo(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((TransformSettings) receiver).onImageLoaded(registry.getState(LoadState.class));
    }

    public static void onInit(StateRegistry registry, Object receiver, boolean hasChanged) {
        // Declared final because the anonymous runnable captures it.
        final TransformSettings transformSettings = (TransformSettings) receiver;
        if (registry.hasState("LoadState.SOURCE_INFO")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // LoadState is looked up inside run, so the posted task sees the value the
                    // registry holds when it executes, not the value it held during onInit.
                    transformSettings.onImageLoaded(registry.getState(LoadState.class));
                }
            });
        }
    }
}
