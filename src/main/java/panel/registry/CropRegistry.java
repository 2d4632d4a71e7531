/*
 * Maps the brush GL layer class to a state-event CallRegistry handler in a static map populated at
 * class initialization.
 */
package panel.registry;

import java.util.HashMap;

import app.statesync.BrushGlLayer;
import app.statesync.ShowStateEventCalls;

import app.timeline.CallRegistry;

public class CropRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(BrushGlLayer.class, new ShowStateEventCalls());
    }
}
