/*
 * Wires editor events to an ObviLixGlLayer through static key maps and an init call that replays
 * events already in the registry. The ten layer setting keys share one handler that asks the layer
 * to redraw. Adding a key to LAYER_EVENTS therefore both registers it for live dispatch and makes
 * the init replay check it. In the replay, the flip runs on the calling thread while the
 * transformation and the redraw are posted to the main thread, which matches the map each key sits
 * in.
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
 * Syncs a ObviLixGlLayer target: the horizontal flip synchronously, the world transformation and changes
 * of a text design layer on the main thread. A target of any other type fails the casts with
 * ClassCastException.
 */
public class FlipSettingsDispatcher implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();

    static {
        synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", (stateRegistry, target, isSelectedState) -> {
            dispatchHorizontalFlip(stateRegistry, target, isSelectedState);
        });
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    /**
     * Events after which the text design layers draw again; the initial replay checks each.
     */
    private static final String[] LAYER_EVENTS = {
            "ObviLixLayerSettings.CONFIG",
            "ObviLixLayerSettings.SEED",
            "ObviLixLayerSettings.INVERT",
            "ObviLixLayerSettings.COLOR",
            "ObviLixLayerSettings.PADDING",
            "ObviLixLayerSettings.SpriteLayer.POSITION",
            "ObviLixLayerSettings.SpriteLayer.PLACEMENT_INVALID",
            "ObviLixLayerSettings.SpriteLayer.FLIP_HORIZONTAL",
            "ObviLixLayerSettings.SpriteLayer.FLIP_VERTICAL",
            "ObviLixLayerSettings.STATE_REVERTED"
    };

    static {
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", (stateRegistry, target, isSelectedState) -> {
            dispatchTransformation(stateRegistry, target, isSelectedState);
        });
        // LAYER_EVENTS is declared above this block because static initializers run in textual
        // order, and Java rejects reading the field by name before its declaration.
        for (String event : LAYER_EVENTS) {
            // The method reference fits ThreadCall because dispatchLayerChange takes the same
            // three parameters as the lambdas. The ten keys are distinct, so no put overwrites
            // another.
            mainThreadCalls.put(event, FlipSettingsDispatcher::dispatchLayerChange);
        }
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
        // The cast comes first, so a target of another type throws before anything is checked or
        // posted.
        final ObviLixGlLayer key = (ObviLixGlLayer) target;

        if (stateRegistry.hasState("EditorShowState.TRANSFORMATION")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // getState runs inside run, so the layer receives the EditorShowState held
                    // when the main thread executes the runnable, not when the replay ran.
                    key.onWorldTransformationChanged(stateRegistry.getState(EditorShowState.class));
                }
            });
        }

        if (stateRegistry.hasState("TransformSettings.HORIZONTAL_FLIP")) {
            // The flip is applied directly on the calling thread, which keeps the thread choice of
            // its synchrony map entry.
            key.onHorizontalFlipChanged(stateRegistry.getState(TransformSettings.class));
        }

        // Only one redraw is posted however many layer keys are held: the first match posts
        // onSettingsChanged and the break ends the loop. With CONFIG and COLOR both held, the loop
        // stops at CONFIG and never checks COLOR.
        for (String event : LAYER_EVENTS) {
            if (stateRegistry.hasState(event)) {
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        key.onSettingsChanged();
                    }
                });
                break;
            }
        }
    }

    public static void dispatchLayerChange(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((ObviLixGlLayer) target).onSettingsChanged();
    }

    public static void dispatchHorizontalFlip(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((ObviLixGlLayer) target).onHorizontalFlipChanged(stateRegistry.getState(TransformSettings.class));
    }

    public static void dispatchTransformation(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((ObviLixGlLayer) target).onWorldTransformationChanged(stateRegistry.getState(EditorShowState.class));
    }

}
