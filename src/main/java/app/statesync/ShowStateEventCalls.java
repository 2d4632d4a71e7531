/*
 * Registers how show-state events reach a BrushGlLayer target. The cancel event goes through the
 * synchrony map, the transformation change goes through the main-thread map, and the worker-thread
 * map stays empty. Each handler casts its target, so any other target type throws
 * ClassCastException.
 */
package app.statesync;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Maps event names to handlers on a target that must be a BrushGlLayer. There is one map per thread
 * kind, and the init call replays the same handlers.
 */
public class ShowStateEventCalls implements CallRegistry {
    public static final HashMap<String, ThreadCall> synchronyCalls
            = new HashMap<>();

    static {
        synchronyCalls.put("EditorShowState.CANCELED_LAYER_EVENT", (ThreadCall) (StateRegistry registry, Object target, boolean fromInitCall) -> {
            onCancelLayerEvent(registry, target, fromInitCall);
        });

    }
    public static void onCancelLayerEvent(StateRegistry registry, Object target, boolean fromInitCall) {
        ((BrushGlLayer) target).onLayerEventCanceled();
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    public static final HashMap<String, ThreadCall> mainThreadCalls
            = new HashMap<>();

    static {
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", (ThreadCall) (StateRegistry registry, Object target, boolean fromInitCall) -> {
            onTransformationChanged(registry, target, fromInitCall);
        });

    }
    /**
     * Passes the registry's current EditorShowState to the layer.
     */
    public static void onTransformationChanged(StateRegistry registry, Object target, boolean fromInitCall) {
        ((BrushGlLayer) target).onWorldTransformationChanged(registry.getState(EditorShowState.class));
    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    /**
     * No handler is ever added, so this map stays empty.
     */
    public static final HashMap<String, ThreadCall> workerThreadCalls
            = new HashMap<>();

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }

    public static ThreadCall initCall = (StateRegistry sender, Object target, boolean fromInitCall) -> {
         dispatchInitCall(sender, target, fromInitCall);
    };

    public static void dispatchInitCall(StateRegistry sender, Object target, boolean threaded) {
        BrushGlLayer layer = (BrushGlLayer) target;
        // Each event is replayed only when the registry reports holding it; the transformation
        // handler is posted to the main thread to match its map, while the cancel runs on the
        // calling thread.
        if(sender.hasState("EditorShowState.TRANSFORMATION")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onWorldTransformationChanged(sender.getState(EditorShowState.class));
                }
            });
        }
        if(sender.hasState("EditorShowState.CANCELED_LAYER_EVENT")) {
            layer.onLayerEventCanceled();
        }
    }
}
