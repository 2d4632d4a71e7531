/*
 * Registers the sprite duration tool panel class from the sprite duration module with its
 * CallRegistry factory, in a static map filled at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

import spriteduration.SpriteDurationFactory;

import app.timeline.CallRegistry;

public class SpriteDurationRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(SpriteDurationToolPanel.class, new SpriteDurationFactory());
    }
}
