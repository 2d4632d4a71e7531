/*
 * Registers the smart sticker config class with its CallRegistry calls in a static map populated
 * once at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;

import statehandlers.SmartStickerCalls;

import app.timeline.CallRegistry;

public class SmartStickerRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(SmartStickerConfig.class, new SmartStickerCalls());
    }
}
