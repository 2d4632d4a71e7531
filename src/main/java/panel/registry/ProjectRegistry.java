/*
 * Maps the transform-following layer class to a legacy flip settings dispatcher, held in a static
 * CallRegistry map filled at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import app.statesync.TransformFollowingLayer;
import app.statesync.FlipSettingsLegacyDispatcher;

import app.timeline.CallRegistry;

public class ProjectRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(TransformFollowingLayer.class, new FlipSettingsLegacyDispatcher());
    }
}
