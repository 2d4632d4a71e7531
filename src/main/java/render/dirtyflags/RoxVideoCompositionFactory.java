/*
 * Maps state event names to static handlers that forward each event to a
 * RoxVideoCompositionOperation, and hands the maps out through the CallRegistry getters. The
 * static block fills only the synchronous map. initCall runs when an operation is registered and
 * catches up on a clip list change or seek that already happened.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Event table of the video composition operation: playback start and stop, seeking (which pauses
 * the audio), the export's frame steps and restart, the editor resuming or becoming ready, a new
 * source and changes of the clip list. All calls run synchronously, so an export frame step is
 * counted before the next frame renders. The object passed as o must be a
 * RoxVideoCompositionOperation.
 */
public class RoxVideoCompositionFactory implements CallRegistry {

    /**
     * Keys are event names; each value takes the state registry, the operation and a flag that no
     * handler here reads.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls;
    public static final HashMap<String, ThreadCall> mainThreadCalls;
    public static final HashMap<String, ThreadCall> workerThreadCalls;
    public static ThreadCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        // These two stay empty, so nothing is delivered on the main or worker thread.
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        synchronyCalls.put("VideoState.VIDEO_START", (r, o, a) -> onVideoStart(r, o, a));
        synchronyCalls.put("VideoState.VIDEO_STOP", (r, o, a) -> onVideoStop(r, o, a));
        // Start and stop of a seek share one handler, so both apply the same audio update.
        synchronyCalls.put("VideoState.SEEK_START", (r, o, a) -> onSeekChanged(r, o, a));
        synchronyCalls.put("VideoState.SEEK_STOP", (r, o, a) -> onSeekChanged(r, o, a));
        // A seek request and a clip list change (below) only flag dirty; the work happens on the
        // next render pass.
        synchronyCalls.put("VideoState.REQUEST_SEEK", (r, o, a) -> markDirty(r, o, a));
        synchronyCalls.put("VideoState.REQUEST_NEXT_FRAME", (r, o, a) -> onNextFrame(r, o, a));
        synchronyCalls.put("ProgressState.EXPORT_START", (r, o, a) -> onExportStart(r, o, a));
        synchronyCalls.put("EditorShowState.RESUME", (r, o, a) -> onEditorResume(r, o, a));
        synchronyCalls.put("EditorShowState.IS_READY", (r, o, a) -> onEditorReady(r, o, a));
        synchronyCalls.put("LoadState.SOURCE_INFO", (r, o, a) -> onSourceInfo(r, o, a));
        synchronyCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", (r, o, a) -> markDirty(r, o, a));
        // Runs for a newly registered operation, not on an event.
        initCall = (r, o, a) -> onInit(r, o, a);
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
     * Each handler casts o without a check; any other type throws ClassCastException.
     */
    public static void onVideoStart(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxVideoCompositionOperation) o).onPlaybackStarted();
    }

    public static void onVideoStop(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxVideoCompositionOperation) o).onPlaybackStopped();
    }

    public static void onSeekChanged(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxVideoCompositionOperation) o).updateAudioState(false);
    }

    public static void markDirty(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxVideoCompositionOperation) o).flagAsDirty();
    }

    public static void onNextFrame(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxVideoCompositionOperation) o).onFrameAdvanced();
    }

    public static void onExportStart(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxVideoCompositionOperation) o).resetFrame();
    }

    public static void onEditorResume(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxVideoCompositionOperation) o).onPlaybackResumed();
    }

    public static void onEditorReady(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxVideoCompositionOperation) o).onEditorShown();
    }

    public static void onSourceInfo(StateRegistry stateRegistry, Object o, boolean arg) {
        // A new source resets the initialized state before flagging dirty, so the pass that
        // follows sees the operation as uninitialized.
        RoxVideoCompositionOperation operation = (RoxVideoCompositionOperation) o;
        operation.resetInitialized();
        operation.flagAsDirty();
    }

    /**
     * An operation registered after the clip list or a seek was set renders it on its next pass.
     */
    public static void onInit(StateRegistry stateRegistry, Object o, boolean arg) {
        // hasState tells whether the event has already fired; for example a seek requested before
        // the operation existed still marks it dirty. Other past events such as playback start are
        // not replayed.
        if (stateRegistry.hasState("VideoCompositionSettings.VIDEO_LIST_CHANGED")
                || stateRegistry.hasState("VideoState.REQUEST_SEEK")) {
            ((RoxVideoCompositionOperation) o).flagAsDirty();
        }
    }
}
