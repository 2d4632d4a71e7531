/*
 * Keeps a FocusModel in step with the editor transformation and four focus settings. The
 * transformation sits in the synchrony map and is handled inline, while mode, intensity, gradient
 * radius and position sit in the main thread map. Gradient radius and position both end in
 * onGradientOrPositionChanged, so the model is not told which of the two changed. The init call
 * replays held keys with the same thread split and merges those two keys into one call.
 */
package app.statesync;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class FocusStateDispatcher implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();

    static {
        synchronyCalls.put("EditorShowState.TRANSFORMATION", (stateRegistry, target, isSelectedState) -> {
            dispatchTransformation(stateRegistry, target, isSelectedState);
        });
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // Gradient radius and position map to two dispatch methods with identical bodies. Live
        // events for both keys therefore give two onGradientOrPositionChanged calls, while the
        // init replay gives one.
        mainThreadCalls.put("FocusSettings.GRADIENT_RADIUS", (stateRegistry, target, isSelectedState) -> {
            dispatchGradientRadius(stateRegistry, target, isSelectedState);
        });
        mainThreadCalls.put("FocusSettings.INTENSITY", (stateRegistry, target, isSelectedState) -> {
            dispatchIntensity(stateRegistry, target, isSelectedState);
        });
        mainThreadCalls.put("FocusSettings.MODE", (stateRegistry, target, isSelectedState) -> {
            dispatchMode(stateRegistry, target, isSelectedState);
        });
        mainThreadCalls.put("FocusSettings.POSITION", (stateRegistry, target, isSelectedState) -> {
            dispatchPosition(stateRegistry, target, isSelectedState);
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
        dispatchFocusSettings(stateRegistry, target, isSelectedState);
    };

    public static void dispatchFocusSettings(final StateRegistry stateRegistry, Object target, final boolean isSelectedState) {

        // The cast comes before every check, so a target of another type throws ClassCastException
        // at once.
        final FocusModel focusModel = (FocusModel) target;
        if (stateRegistry.hasState("EditorShowState.TRANSFORMATION")) {
            // This runs inline, unlike the three posted calls below, which matches the
            // transformation's place in the synchrony map.
            focusModel.onTransformationChanged(stateRegistry.getState(EditorShowState.class));
        }

        if (stateRegistry.hasState("FocusSettings.MODE")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    focusModel.onModeChanged();
                }
            });
        }

        // The OR joins the two keys that share a handler. With GRADIENT_RADIUS and POSITION both
        // held, one runnable is posted, not two, and either key alone also posts one.
        if (stateRegistry.hasState("FocusSettings.GRADIENT_RADIUS") || stateRegistry.hasState("FocusSettings.POSITION")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    focusModel.onGradientOrPositionChanged();
                }
            });
        }

        // Each posted call is its own runnable, so with every key held the replay posts three:
        // mode, then gradient or position, then intensity.
        if (stateRegistry.hasState("FocusSettings.INTENSITY")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    focusModel.onIntensityChanged();
                }
            });
        }

    }

    public static void dispatchTransformation(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FocusModel) target).onTransformationChanged(stateRegistry.getState(EditorShowState.class));
    }

    /**
     * Has the same body as dispatchPosition, so both keys stay alike only if the two methods are
     * changed together.
     */
    public static void dispatchGradientRadius(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FocusModel) target).onGradientOrPositionChanged();
    }

    public static void dispatchIntensity(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FocusModel) target).onIntensityChanged();
    }

    public static void dispatchMode(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FocusModel) target).onModeChanged();
    }

    public static void dispatchPosition(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FocusModel) target).onGradientOrPositionChanged();
    }

}
