/*
 * Registers the overlay view holder class with its CallRegistry factory in a static map populated
 * once at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;

import viewholders.OverlayViewHolderFactory;

import app.timeline.CallRegistry;

public class OverlayRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(OverlayViewHolder.class, new OverlayViewHolderFactory());
    }
}
