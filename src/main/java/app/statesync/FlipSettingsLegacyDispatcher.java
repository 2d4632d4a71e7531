/*
 * Syncs a TransformFollowingLayer with two editor events: the horizontal flip through the
 * synchrony map and the world transformation through the main thread map, with the worker map left
 * empty. The init call replays both if the registry already holds them, applying the flip inline
 * and posting the transformation to the main thread. Unlike FlipSettingsDispatcher, nothing here
 * reacts to layer setting events.
 */
package app.statesync;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Same keys and thread choices as FlipSettingsDispatcher; only the target type differs. Here it is
 * TransformFollowingLayer, and any other type throws ClassCastException on the casts.
 */
public class FlipSettingsLegacyDispatcher implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();

    static {
        // Each entry forwards to a static method below, so the live path and the init replay end
        // in the same layer calls.
        synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", (stateRegistry, target, isSelectedState) -> {
            dispatchHorizontalFlip(stateRegistry, target, isSelectedState);
        });
    }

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
        dispatchTransformationAndFlip(stateRegistry, target, isSelectedState);
    };

    public static void dispatchTransformationAndFlip(final StateRegistry stateRegistry, Object target, final boolean isSelectedState) {
        // Casting before any check means a wrong target type throws even when neither key is held.
        final TransformFollowingLayer key = (TransformFollowingLayer) target;

        if (stateRegistry.hasState("EditorShowState.TRANSFORMATION")) {
            // The registry is read inside run, so the layer gets the EditorShowState held when the
            // main thread executes the runnable.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    key.onWorldTransformationChanged(stateRegistry.getState(EditorShowState.class));
                }
            });
        }

        if (stateRegistry.hasState("TransformSettings.HORIZONTAL_FLIP")) {
            // The flip is applied directly on the calling thread, which keeps the thread choice of
            // its synchrony map entry.
            key.onHorizontalFlipChanged(stateRegistry.getState(TransformSettings.class));
        }
    }

    public static void dispatchHorizontalFlip(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((TransformFollowingLayer) target).onHorizontalFlipChanged(stateRegistry.getState(TransformSettings.class));
    }

    public static void dispatchTransformation(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((TransformFollowingLayer) target).onWorldTransformationChanged(stateRegistry.getState(EditorShowState.class));
    }

}
