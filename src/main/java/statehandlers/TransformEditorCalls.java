/*
 * Routes transform and load events to EditorShowState across all three dispatch maps. A revert
 * schedules a crop-rect refresh through the registry's queue instead of doing it directly. Flips
 * and rotations reapply the current TransformSettings on the main-thread path. Size or source-info
 * changes re-run onImageLoaded with the current LoadState on the worker path. onInit replays each
 * group once if its keys are already present: it posts the transform step to the main thread, runs
 * onImageLoaded inline, and enqueues the reset last.
 */
package statehandlers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class TransformEditorCalls implements CallRegistry {
    /**
     * A single StateCallback instance shared by the enqueue calls in onStateReverted and onInit;
     * runResetAction casts its object argument to EditorShowState.
     */
    public static final StateRegistry.StateCallback resetAction = (registry, editorState) -> runResetAction(registry, editorState);
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
    public static ThreadCall initCall;

    static {
        synchronyCalls.put("TransformSettings.STATE_REVERTED", (registry, receiver, hasChanged) -> onStateReverted(registry, receiver, hasChanged));
        mainThreadCalls.put("TransformSettings.HORIZONTAL_FLIP", (registry, receiver, hasChanged) -> onHorizontalFlip(registry, receiver, hasChanged));
        mainThreadCalls.put("TransformSettings.ROTATION", (registry, receiver, hasChanged) -> onRotation(registry, receiver, hasChanged));
        // These are worker-map handlers; unlike the main-thread entries above, onInit replays them
        // inline instead of posting them.
        workerThreadCalls.put("EditorShowState.CHANGE_SIZE", (registry, receiver, hasChanged) -> onChangeSize(registry, receiver, hasChanged));
        workerThreadCalls.put("LoadState.SOURCE_INFO", (registry, receiver, hasChanged) -> onSourceInfo(registry, receiver, hasChanged));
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
     * Throws ClassCastException if the object handed back with the callback is not an
     * EditorShowState.
     */
    public static void runResetAction(StateRegistry registry, Object editorState) {
        ((EditorShowState) editorState).updateCropRectAsync();
    }

    public static void onStateReverted(StateRegistry registry, Object receiver, boolean hasChanged) {
        // Deferred through the registry instead of calling updateCropRectAsync directly; onInit enqueues with the
        // same arguments.
        registry.enqueue(30, (EditorShowState) receiver, resetAction);
    }

    /**
     * Flip and rotation both lead to applyTransformSettings with the current TransformSettings.
     */
    public static void onHorizontalFlip(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((EditorShowState) receiver).applyTransformSettings(registry.getState(TransformSettings.class));
    }

    public static void onRotation(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((EditorShowState) receiver).applyTransformSettings(registry.getState(TransformSettings.class));
    }

    /**
     * The size and source-info events share this body with onSourceInfo: both re-run onImageLoaded
     * with the LoadState currently in the registry.
     */
    public static void onChangeSize(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((EditorShowState) receiver).onImageLoaded(registry.getState(LoadState.class));
    }

    public static void onSourceInfo(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((EditorShowState) receiver).onImageLoaded(registry.getState(LoadState.class));
    }

    public static void onInit(StateRegistry registry, Object receiver, boolean hasChanged) {
        final EditorShowState state = (EditorShowState) receiver;
        // Either key triggers a single applyTransformSettings call, not one per event.
        if (registry.hasState("TransformSettings.ROTATION") || registry.hasState("TransformSettings.HORIZONTAL_FLIP")) {
            // Posted because flip and rotation are main-thread handlers; TransformSettings is read
            // from the registry only when the task runs.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    state.applyTransformSettings(registry.getState(TransformSettings.class));
                }
            });
        }
        if (registry.hasState("EditorShowState.CHANGE_SIZE") || registry.hasState("LoadState.SOURCE_INFO")) {
            // Runs inline on whichever thread calls onInit, even though these keys are worker-map
            // handlers.
            state.onImageLoaded(registry.getState(LoadState.class));
        }
        // Enqueued last, after the applyTransformSettings post and the onImageLoaded call above.
        if (registry.hasState("TransformSettings.STATE_REVERTED")) {
            registry.enqueue(30, state, resetAction);
        }
    }
}
