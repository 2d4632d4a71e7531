/*
 * Maps the image sticker GL layer class to a world transform dispatcher in a static CallRegistry
 * map filled at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import app.statesync.ImageStickerGlLayer;
import app.statesync.WorldTransformDispatcher;

import app.timeline.CallRegistry;

public class SettingsRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(ImageStickerGlLayer.class, new WorldTransformDispatcher());
    }
}
