/*
 * Registers the brush tool panel class with its CallRegistry bindings in a static map filled once
 * when the class initializes.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.BrushToolPanel;

import app.editor.tools.BrushToolBindings;

import app.timeline.CallRegistry;

public class BrushRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(BrushToolPanel.class, new BrushToolBindings());
    }
}
