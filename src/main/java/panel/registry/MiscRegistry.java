/*
 * Maps the ObviLixGlLayer class to a flip settings dispatcher in a static CallRegistry map built
 * when the class initializes.
 */
package panel.registry;

import java.util.HashMap;

import app.statesync.FlipSettingsDispatcher;
import app.statesync.ObviLixGlLayer;

import app.timeline.CallRegistry;

public class MiscRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(ObviLixGlLayer.class, new FlipSettingsDispatcher());
    }
}
