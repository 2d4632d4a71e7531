/*
 * Registers the transform tool panel class with its CallRegistry callbacks in a static map filled
 * once at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.TransformToolPanel;

import app.editor.tools.TransformToolCallbacks;

import app.timeline.CallRegistry;

public class TransformRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(TransformToolPanel.class, new TransformToolCallbacks());
    }
}
