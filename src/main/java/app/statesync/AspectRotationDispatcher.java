/*
 * Routes editor state events to a CropOverlay target through three static key maps and a start-up
 * call. The transformation event sits in the synchrony map, aspect and rotation sit in the main
 * thread map, and the worker map stays empty. The init call replays whichever of the three keys
 * the registry already holds, with the same thread split: the transformation runs inline, and
 * aspect and rotation are posted with ThreadUtils.runOnMainThread. The maps and the init call are
 * static, so every instance hands out the same objects.
 */
package app.statesync;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class AspectRotationDispatcher implements CallRegistry {

    /**
     * Keys are the event names the registry reports, and each value forwards to one of the static
     * dispatch methods below.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();

    static {
        synchronyCalls.put("EditorShowState.TRANSFORMATION", (stateRegistry, target, isSelectedState) -> {
            dispatchTransformation(stateRegistry, target, isSelectedState);
        });
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        // Returns the shared static map itself, so an entry added through it is seen by every
        // instance.
        return synchronyCalls;
    }

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        mainThreadCalls.put("TransformSettings.ASPECT", (stateRegistry, target, isSelectedState) -> {
            dispatchAspect(stateRegistry, target, isSelectedState);
        });
        mainThreadCalls.put("TransformSettings.ROTATION", (stateRegistry, target, isSelectedState) -> {
            dispatchRotation(stateRegistry, target, isSelectedState);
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
        dispatchAspectAndRotation(stateRegistry, target, isSelectedState);
    };

    public static void dispatchAspectAndRotation(final StateRegistry stateRegistry, Object target, final boolean isSelectedState) {
        // The cast happens before any key is checked, so a target of another type throws
        // ClassCastException even when the registry holds none of the three keys.
        final CropOverlay key = (CropOverlay) target;
        if (stateRegistry.hasState("EditorShowState.TRANSFORMATION")) {
            key.onTransformationChanged(stateRegistry.getState(EditorShowState.class));
        }
        if (stateRegistry.hasState("TransformSettings.ASPECT")) {
            // Aspect and rotation each get their own posted runnable. With both keys present,
            // onAspectChanged is posted before onRotationChanged, and with neither present,
            // nothing is posted.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    key.onAspectChanged();
                }
            });
        }
        if (stateRegistry.hasState("TransformSettings.ROTATION")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    key.onRotationChanged();
                }
            });
        }
    }

    public static void dispatchTransformation(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((CropOverlay) target).onTransformationChanged(stateRegistry.getState(EditorShowState.class));
    }

    public static void dispatchAspect(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((CropOverlay) target).onAspectChanged();
    }

    public static void dispatchRotation(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((CropOverlay) target).onRotationChanged();
    }

}
