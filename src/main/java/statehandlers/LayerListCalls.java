/*
 * Keeps the layer rectangles in LayerListSettings in step with the editor's image rect: when that
 * rect changes, updateLayerRects is fed the EditorShowState currently in the registry. The handler
 * is registered in the main-thread map. onInit mirrors that by posting the same update through
 * ThreadUtils.runOnMainThread when the key is already present at setup.
 */
package statehandlers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class LayerListCalls implements CallRegistry {
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
    public static ThreadCall initCall;

    static {
        // The handler ignores hasChanged, so it runs the update on each dispatch of this key.
        mainThreadCalls.put("EditorShowState.IMAGE_RECT", (registry, receiver, hasChanged) -> onImageRect(registry, receiver, hasChanged));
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

    public static void onImageRect(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((LayerListSettings) receiver).updateLayerRects(registry.getState(EditorShowState.class));
    }

    public static void onInit(StateRegistry registry, Object receiver, boolean hasChanged) {
        final LayerListSettings layerListSettings = (LayerListSettings) receiver;
        if (registry.hasState("EditorShowState.IMAGE_RECT")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // EditorShowState is fetched inside run, so the rect used is whatever the
                    // registry holds when the posted task executes, not what it held when onInit
                    // ran.
                    layerListSettings.updateLayerRects(registry.getState(EditorShowState.class));
                }
            });
        }
    }
}
