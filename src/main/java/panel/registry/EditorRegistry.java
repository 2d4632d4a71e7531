/*
 * Maps the editor activity class and the menu tool panel class to their CallRegistry handlers, in
 * a static map whose two entries are added once at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;

import app.editor.tools.MenuToolBindings;

import editor.launcher.EditorActionCalls;

import app.timeline.CallRegistry;

public class EditorRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(EditorActivity.class, new EditorActionCalls());
        handlers.put(MenuToolPanel.class, new MenuToolBindings());
    }
}
