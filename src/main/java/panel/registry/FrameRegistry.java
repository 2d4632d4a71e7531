/*
 * Maps the frame option and frame tool panel classes to their CallRegistry bindings, stored in a
 * static map that the initializer fills once when the class loads.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;

import app.editor.tools.FrameOptionPanelBindings;
import app.editor.tools.FramePanelBindings;

import app.timeline.CallRegistry;

public class FrameRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(FrameOptionToolPanel.class, new FrameOptionPanelBindings());
        handlers.put(FrameToolPanel.class, new FramePanelBindings());
    }
}
