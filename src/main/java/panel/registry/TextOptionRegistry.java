/*
 * Maps the text option tool panel to its callbacks and the text GL layer to a dispatcher, both as
 * CallRegistry entries in a static map built at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;

import app.editor.tools.TextToolCallbacks;
import app.statesync.TextLayerDispatcher;

import app.timeline.CallRegistry;

public class TextOptionRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(TextOptionToolPanel.class, new TextToolCallbacks());
        handlers.put(TextGlLayer.class, new TextLayerDispatcher());
    }
}
