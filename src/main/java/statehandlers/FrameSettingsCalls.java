/*
 * Binds one event key to a FrameSettings update: when the transform aspect changes, the frame is
 * recomputed from the TransformSettings and AssetConfig currently held in the registry. The three
 * static maps sort handlers by dispatch kind, and only the synchrony map is filled here. initCall
 * replays the same update once at setup if the registry already holds that key, so a
 * late-registered receiver still ends up in step.
 */
package statehandlers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class FrameSettingsCalls implements CallRegistry {
    /**
     * The maps are static, so every instance's getters hand out the same mutable HashMap objects,
     * and a put through one is seen by all of them.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
    public static ThreadCall initCall;

    static {
        synchronyCalls.put("TransformSettings.ASPECT", (registry, receiver, hasChanged) -> onAspect(registry, receiver, hasChanged));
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

    public static void onAspect(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((FrameSettings) receiver).updateFrameForTransform(registry.getState(TransformSettings.class), registry.getState(AssetConfig.class));
    }

    public static void onInit(StateRegistry registry, Object receiver, boolean hasChanged) {
        FrameSettings frameSettings = (FrameSettings) receiver;
        // Replays onAspect inline during init, which matches its synchrony registration;
        // hasChanged is not consulted here or in onAspect.
        if (registry.hasState("TransformSettings.ASPECT")) {
            frameSettings.updateFrameForTransform(registry.getState(TransformSettings.class), registry.getState(AssetConfig.class));
        }
    }
}
