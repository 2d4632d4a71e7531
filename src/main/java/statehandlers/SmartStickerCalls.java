/*
 * Reloads the weather stickers on SmartStickerConfig when the weather provider reports an update.
 * The single handler is registered in the synchrony map, and the main-thread and worker maps stay
 * empty. initCall replays the reload at setup if the registry already holds the update key.
 */
package statehandlers;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class SmartStickerCalls implements CallRegistry {
    /**
     * Static and shared: every SmartStickerCalls instance returns these same map objects, so a put
     * through one getter is visible through all of them.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
    public static ThreadCall initCall;

    static {
        synchronyCalls.put("SmartStickerConfig.WEATHER_PROVIDER_UPDATE", (registry, receiver, hasChanged) -> onWeatherProviderUpdate(registry, receiver, hasChanged));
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
     * hasChanged is ignored, so the reload runs on each dispatch of the key.
     */
    public static void onWeatherProviderUpdate(StateRegistry registry, Object receiver, boolean hasChanged) {
        ((SmartStickerConfig) receiver).reloadWeatherStickers();
    }

    /**
     * Replays reloadWeatherStickers inline if the update event is already present; hasChanged is ignored.
     */
    public static void onInit(StateRegistry registry, Object receiver, boolean hasChanged) {
        SmartStickerConfig stickerConfig = (SmartStickerConfig) receiver;
        if (registry.hasState("SmartStickerConfig.WEATHER_PROVIDER_UPDATE")) {
            stickerConfig.reloadWeatherStickers();
        }
    }
}
