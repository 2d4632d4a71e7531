package app.statesync;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;
import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event table of the text layers ({@link TextGlLayer}): the stage's transformation reaches the
 * layer synchronously, as for every layer; a change of a text's look or placement, or its revert
 * by undo or redo, makes the layers draw again on the main thread.
 */
public class TextLayerDispatcher implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();

    /**
     * Events after which the text layers draw again; each needs its check in {@link #initCall}.
     */
    private static final String[] REDRAW_EVENTS = {
            "TextLayerSettings.CONFIG",
            "TextLayerSettings.SpriteLayer.POSITION",
            "TextLayerSettings.SpriteLayer.PLACEMENT_INVALID",
            "TextLayerSettings.SpriteLayer.FLIP_HORIZONTAL",
            "TextLayerSettings.SpriteLayer.FLIP_VERTICAL",
            "TextLayerSettings.SpriteLayer.START_TIME",
            "TextLayerSettings.SpriteLayer.END_TIME",
            "TextLayerSettings.STATE_REVERTED"
    };

    static {
        synchronyCalls.put("EditorShowState.TRANSFORMATION", TextLayerDispatcher::onTransformation);
        for (String event : REDRAW_EVENTS) {
            mainThreadCalls.put(event, TextLayerDispatcher::onSettingsChanged);
        }
    }

    public static ThreadCall initCall = TextLayerDispatcher::replay;

    public static void onTransformation(StateRegistry stateRegistry, Object target, boolean isInit) {
        ((TextGlLayer) target).onTransformationChanged(stateRegistry.getState(EditorShowState.class));
    }

    public static void onSettingsChanged(StateRegistry stateRegistry, Object target, boolean isInit) {
        ((TextGlLayer) target).onSettingsChanged();
    }

    /**
     * A layer registered after the stage got its transformation takes it over right away.
     */
    public static void replay(StateRegistry stateRegistry, Object target, boolean isInit) {
        TextGlLayer layer = (TextGlLayer) target;
        if (stateRegistry.hasState("EditorShowState.TRANSFORMATION")) {
            layer.onTransformationChanged(stateRegistry.getState(EditorShowState.class));
        }
        for (String event : REDRAW_EVENTS) {
            if (stateRegistry.hasState(event)) {
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        layer.onSettingsChanged();
                    }
                });
                break;
            }
        }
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
}
