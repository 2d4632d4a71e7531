/*
 * Registers the ObviLixOptionToolPanel class with its CallRegistry bindings in a static map
 * populated when the class initializes.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;

import app.editor.tools.ObviLixPanelBindings;

import app.timeline.CallRegistry;

public class ObviLixRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(ObviLixOptionToolPanel.class, new ObviLixPanelBindings());
    }
}
