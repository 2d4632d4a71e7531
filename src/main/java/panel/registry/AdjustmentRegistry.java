/*
 * Registers one CallRegistry handler for the adjustment tool panel class in a shared static map,
 * filled once at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

import app.editor.tools.AdjustmentToolBindings;

import app.timeline.CallRegistry;

public class AdjustmentRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(AdjustmentToolPanel.class, new AdjustmentToolBindings());
    }
}
