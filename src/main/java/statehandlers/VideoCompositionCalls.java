/*
 * Keeps VideoCompositionSettings in step with the video source. A new load source marks the
 * settings dirty synchronously, and arriving source info refreshes their parts on the main thread.
 * onInit replays both if their keys are already in the registry: markDirty runs inline first and
 * refreshParts is posted afterwards, each matching the map its handler sits in.
 */
package statehandlers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class VideoCompositionCalls implements CallRegistry {
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
    public static ThreadCall initCall;

    static {
        // The handlers are split across two maps: the source key dispatches synchronously and the
        // source-info key goes through the main-thread path, while the worker map stays empty.
        synchronyCalls.put("LoadSettings.SOURCE", (registry, receiver, hasChanged) -> onSource(registry, receiver, hasChanged));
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

    /**
     * Neither handler reads the registry or hasChanged; each only calls one method on the
     * receiver.
     */
    public static void onSource(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((VideoCompositionSettings) receiver).markDirty();
    }

    public static void onSourceInfo(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((VideoCompositionSettings) receiver).refreshParts();
    }

    public static void onInit(StateRegistry registry, Object receiver, boolean hasChanged) {
        // Declared final so the posted runnable can capture it.
        final VideoCompositionSettings videoCompositionSettings = (VideoCompositionSettings) receiver;
        if (registry.hasState("LoadSettings.SOURCE")) {
            videoCompositionSettings.markDirty();
        }
        if (registry.hasState("LoadState.SOURCE_INFO")) {
            // Posted to the main thread, so refreshParts may run after onInit has returned and
            // after markDirty.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    videoCompositionSettings.refreshParts();
                }
            });
        }
    }
}
