/*
 * Maps the focus model class to a state dispatcher and the Rox focus operation to a factory, both
 * as CallRegistry entries in a static map built at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;

import app.statesync.FocusModel;
import app.statesync.FocusStateDispatcher;

import render.dirtyflags.FocusRoxFactory;

import app.timeline.CallRegistry;

public class FocusRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(FocusModel.class, new FocusStateDispatcher());
        handlers.put(RoxFocusOperation.class, new FocusRoxFactory());
    }
}
