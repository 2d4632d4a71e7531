/*
 * Maps three Rox operation classes to the CallRegistry handler instances registered for them,
 * filling a shared static map once when the class is initialized.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation;

import render.dirtyflags.AdjustDirtyHandler;
import render.dirtyflags.ClarityDirtyHandler;
import render.dirtyflags.SharpnessDirtyHandler;

import app.timeline.CallRegistry;

public class AdjustOperationRegistry {
    /**
     * Keys match by Class equality, so a subclass's Class object finds no entry here.
     */
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(RoxAdjustOperation.class, new AdjustDirtyHandler());
        handlers.put(RoxClarityOperation.class, new ClarityDirtyHandler());
        handlers.put(RoxSharpnessOperation.class, new SharpnessDirtyHandler());
    }
}
