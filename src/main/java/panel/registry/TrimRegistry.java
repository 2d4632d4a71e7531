/*
 * Maps the video trim tool panel to its bindings and the trim slider widget to a sync handler,
 * both held in a static CallRegistry map filled at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import editor.overlay.TrimSliderSync;

import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;
import ly.img.android.pesdk.ui.widgets.TrimSlider;

import app.editor.tools.VideoTrimPanelBindings;

import app.timeline.CallRegistry;

public class TrimRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(VideoTrimToolPanel.class, new VideoTrimPanelBindings());
        handlers.put(TrimSlider.class, new TrimSliderSync());
    }
}
