/*
 * Drives VideoState from load, trim and export events, all through the synchrony map. A new source
 * unsets the video, any trim bound or source-info change calls resetRangeIfUnset, and an export
 * start stops playback. onInit replays these in a fixed order when their keys are already present:
 * first the unset, then the range reset, then the stop.
 */
package statehandlers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.VideoState;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class VideoStateCalls implements CallRegistry {
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
    public static ThreadCall initCall;

    static {
        // Seven keys map to three actions, and five of them (source info and the four trim bounds)
        // share resetRangeIfUnset.
        synchronyCalls.put("EditorSaveState.EXPORT_START", (registry, receiver, hasChanged) -> onExportStart(registry, receiver, hasChanged));
        synchronyCalls.put("LoadSettings.SOURCE", (registry, receiver, hasChanged) -> onSource(registry, receiver, hasChanged));
        synchronyCalls.put("LoadState.SOURCE_INFO", (registry, receiver, hasChanged) -> onSourceInfo(registry, receiver, hasChanged));
        synchronyCalls.put("TrimSettings.END_TIME", (registry, receiver, hasChanged) -> onEndTime(registry, receiver, hasChanged));
        synchronyCalls.put("TrimSettings.MAX_TIME", (registry, receiver, hasChanged) -> onMaxTime(registry, receiver, hasChanged));
        synchronyCalls.put("TrimSettings.MIN_TIME", (registry, receiver, hasChanged) -> onMinTime(registry, receiver, hasChanged));
        synchronyCalls.put("TrimSettings.START_TIME", (registry, receiver, hasChanged) -> onStartTime(registry, receiver, hasChanged));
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

    public static void onExportStart(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((VideoState) receiver).stopPlayback();
    }

    public static void onSource(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((VideoState) receiver).unsetVideo();
    }

    /**
     * This handler and the four trim handlers below have identical bodies and ignore hasChanged,
     * so changing one alone makes its key diverge from the rest.
     */
    public static void onSourceInfo(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((VideoState) receiver).resetRangeIfUnset();
    }

    public static void onEndTime(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((VideoState) receiver).resetRangeIfUnset();
    }

    public static void onMaxTime(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((VideoState) receiver).resetRangeIfUnset();
    }

    public static void onMinTime(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((VideoState) receiver).resetRangeIfUnset();
    }

    public static void onStartTime(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((VideoState) receiver).resetRangeIfUnset();
    }

    public static void onInit(StateRegistry registry, Object receiver, boolean hasChanged) {
        VideoState videoState = (VideoState) receiver;
        // unsetVideo runs before resetRangeIfUnset, so when source and trim keys are both present,
        // the range call acts on the state that unsetVideo has left behind.
        if (registry.hasState("LoadSettings.SOURCE")) {
            videoState.unsetVideo();
        }
        // Five keys collapse to one resetRangeIfUnset call: the || stops at the first present key,
        // so more present keys add no further calls.
        if (registry.hasState("TrimSettings.START_TIME") || registry.hasState("TrimSettings.END_TIME") || registry.hasState("TrimSettings.MIN_TIME") || registry.hasState("TrimSettings.MAX_TIME") || registry.hasState("LoadState.SOURCE_INFO")) {
            videoState.resetRangeIfUnset();
        }
        // Checked last, so playback is stopped after any unset and range reset done above.
        if (registry.hasState("EditorSaveState.EXPORT_START")) {
            videoState.stopPlayback();
        }
    }
}
