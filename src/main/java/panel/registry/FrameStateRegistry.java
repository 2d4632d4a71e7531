/*
 * Maps the frame operation class to a crop dispatcher and frame settings to their CallRegistry
 * calls, both held in a static map filled at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.FrameSettings;

import app.statesync.FrameOperation;
import app.statesync.FrameCropDispatcher;

import statehandlers.FrameSettingsCalls;

import app.timeline.CallRegistry;

public class FrameStateRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(FrameOperation.class, new FrameCropDispatcher());
        handlers.put(FrameSettings.class, new FrameSettingsCalls());
    }
}
