package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps shared by the editor screens, keyed by what they were decoded
 * from. It holds at most an eighth of the heap the process may use; the least recently used
 * bitmaps are dropped first. Screens clear it when they go to the background.
 */
public final class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    private final LruCache<Object, Bitmap> cache;

    private ImageCache() {
        long maxKb = Runtime.getRuntime().maxMemory() / 1024;
        cache = new LruCache<Object, Bitmap>((int) Math.max(1, Math.min(Integer.MAX_VALUE, maxKb / 8))) {
            @Override
            protected int sizeOf(Object key, Bitmap bitmap) {
                return Math.max(1, bitmap.getAllocationByteCount() / 1024);
            }
        };
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return the bitmap cached for the key, or null
     */
    public Bitmap get(Object key) {
        return cache.get(key);
    }

    public void put(Object key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    /**
     * Drops every cached bitmap. Bitmaps still shown elsewhere stay valid; they are not recycled.
     */
    public void clear() {
        cache.evictAll();
    }
}
