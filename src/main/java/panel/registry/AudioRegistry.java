/*
 * Maps two audio tool panel classes and the audio play window slider view to their CallRegistry
 * handlers, kept in one static map built at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.AudioGalleryToolPanel;
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel;
import ly.img.android.pesdk.ui.widgets.AudioPlayWindowSliderView;

import app.editor.tools.AudioGalleryToolBindings;
import app.editor.tools.AudioOverlayOptionsToolFactory;

import editor.overlay.AudioOverlaySliderSync;

import app.timeline.CallRegistry;

public class AudioRegistry {
    /**
     * Lookups must use the exact registered Class object, because HashMap finds no entry for a
     * subclass.
     */
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(AudioGalleryToolPanel.class, new AudioGalleryToolBindings());
        handlers.put(AudioOverlayOptionsToolPanel.class, new AudioOverlayOptionsToolFactory());
        handlers.put(AudioPlayWindowSliderView.class, new AudioOverlaySliderSync());
    }
}
