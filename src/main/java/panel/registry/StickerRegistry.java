/*
 * Registers the sticker option tool panel class with its CallRegistry callbacks in a static map
 * populated at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;

import app.editor.tools.StickerToolCallbacks;

import app.timeline.CallRegistry;

public class StickerRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(StickerOptionToolPanel.class, new StickerToolCallbacks());
    }
}
