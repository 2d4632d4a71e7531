/*
 * Gives an ImageStickerGlLayer the editor world transformation, with that one key in the main
 * thread map and the synchrony and worker maps left empty. The init call checks the registry for
 * the same key and, if it is held, posts the update with ThreadUtils.runOnMainThread. With the key
 * absent, the init call does nothing beyond the cast.
 */
package app.statesync;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Routes EditorShowState.TRANSFORMATION to a ImageStickerGlLayer target. Every call casts the target, so
 * any other type throws ClassCastException.
 */
public class WorldTransformDispatcher implements CallRegistry {

    /**
     * Empty, so the transformation arrives only through the main thread map or the init call.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", (stateRegistry, target, isSelectedState) -> {
            dispatchTransformation(stateRegistry, target, isSelectedState);
        });
    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }

    public static ThreadCall initCall = (stateRegistry, target, isSelectedState) -> {
        dispatchTransformationOnMain(stateRegistry, target, isSelectedState);
    };

    public static void dispatchTransformationOnMain(final StateRegistry stateRegistry, Object target, final boolean isSelectedState) {
        // The cast runs before the key check, so a wrong target type throws even on an empty
        // registry.
        final ImageStickerGlLayer key = (ImageStickerGlLayer) target;
        if (stateRegistry.hasState("EditorShowState.TRANSFORMATION")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // getState is called inside run, so the layer receives the EditorShowState current
                // when the main thread executes the runnable, not when the init call ran.
                key.onWorldTransformationChanged(stateRegistry.getState(EditorShowState.class));
            }
        });}
    }

    public static void dispatchTransformation(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((ImageStickerGlLayer) target).onWorldTransformationChanged(stateRegistry.getState(EditorShowState.class));
    }

}
