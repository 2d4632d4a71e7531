/*
 * Maps the overlay operation class to its overlay CallRegistry in a static map populated once at
 * class initialization.
 */
package panel.registry;

import java.util.HashMap;

import app.statesync.OverlayOperation;
import app.statesync.OverlayCallRegistry;

import app.timeline.CallRegistry;

public class ViewRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(OverlayOperation.class, new OverlayCallRegistry());
    }
}
