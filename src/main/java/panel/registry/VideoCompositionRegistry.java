/*
 * Maps the video composition tool panel and its trim tool panel to two separate CallRegistry
 * binding objects, stored in a static map that the initializer fills once when the class loads.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel;
import ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel;

import app.editor.tools.VideoCompositionPanelBindings;
import app.editor.tools.VideoTrimToolBindings;

import app.timeline.CallRegistry;

public class VideoCompositionRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(VideoCompositionToolPanel.class, new VideoCompositionPanelBindings());
        handlers.put(VideoCompositionTrimToolPanel.class, new VideoTrimToolBindings());
    }
}
