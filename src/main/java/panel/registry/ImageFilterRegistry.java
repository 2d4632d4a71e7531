/*
 * Registers the image filter view holder class with its CallRegistry factory in a static map
 * filled once at class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

import viewholders.ImageFilterViewHolderFactory;

import app.timeline.CallRegistry;

public class ImageFilterRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(ImageFilterViewHolder.class, new ImageFilterViewHolderFactory());
    }
}
