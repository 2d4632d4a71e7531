/*
 * Maps the GL preview filter operation and the Rox filter operation to their CallRegistry
 * handlers, in a static map built when the class initializes.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation;

import glfilter.GlFilterFactory;

import render.dirtyflags.FilterDirtyHandler;

import app.timeline.CallRegistry;

public class FilterRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(GlFilterOperation.class, new GlFilterFactory());
        handlers.put(RoxFilterOperation.class, new FilterDirtyHandler());
    }
}
