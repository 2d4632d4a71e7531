package ly.img.android.opengl.textures;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.timeline.ImageSize;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Shows an image of any size, in image pixel coordinates, without holding it in one texture. A
 * base texture holds the whole image scaled down to at most {@value #BASE_SIZE} pixels a side;
 * when a region is drawn at a higher resolution, tiles of {@value #TILE_SIZE} pixels are decoded
 * from the matching part of the image at the matching power-of-two subsampling. Tiles are decoded
 * on a background thread and kept in a cache of {@value #MAX_CACHED_TILES}; the change listener
 * is told whenever one is ready. Images that cannot be decoded by region get the base texture
 * only, at up to the maximum texture size.
 */
public class GlTileTexture {

    private static final String TAG = "GlTileTexture";

    /** Side of a tile in pixels of its subsampling level. */
    static final int TILE_SIZE = 512;
    /** Longest side of the base texture of region-decodable images. */
    static final int BASE_SIZE = 1024;
    /** Tiles kept at most; the least recently drawn go first. */
    static final int MAX_CACHED_TILES = 64;

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GlTileTextureLoader");
        thread.setDaemon(true);
        return thread;
    });

    private final Object lock = new Object();
    private ImageSource source;
    private int generation;
    private int imageWidth;
    private int imageHeight;
    private BitmapRegionDecoder decoder;
    private GlImageTexture baseTexture;
    private float baseScale;
    private boolean baseLoading;
    private boolean baseFailed;
    private final LinkedHashMap<TileKey, GlImageTexture> tiles = new LinkedHashMap<>(16, 0.75f, true);
    private final Set<TileKey> loadingTiles = new HashSet<>();
    private final List<GlImageTexture> released = new ArrayList<>();
    private Function0<Unit> onChangeListener;

    private GlRect rect;
    private GlProgramShapeDraw program;
    private final RectF tileRect = new RectF();

    public GlTileTexture() {
    }

    /**
     * Called, on the decoding thread, whenever the base image or a tile becomes available.
     */
    public void setOnChangeListener(Function0<Unit> listener) {
        this.onChangeListener = listener;
    }

    /**
     * True once an image source is set.
     */
    public boolean hasSource() {
        synchronized (lock) {
            return source != null;
        }
    }

    /**
     * Shows another image. The cached textures of the previous one are dropped.
     *
     * @param source  the image, or null for none
     * @param loadNow reads the size and decodes the base image on the calling thread, instead of
     *                in the background
     */
    public void setImageSource(ImageSource source, boolean loadNow) {
        int loadGeneration;
        BitmapRegionDecoder oldDecoder;
        synchronized (lock) {
            generation++;
            loadGeneration = generation;
            this.source = source;
            oldDecoder = decoder;
            decoder = null;
            if (baseTexture != null) {
                released.add(baseTexture);
                baseTexture = null;
            }
            released.addAll(tiles.values());
            tiles.clear();
            loadingTiles.clear();
            imageWidth = 0;
            imageHeight = 0;
            baseScale = 0f;
            baseLoading = source != null;
            baseFailed = false;
        }
        recycle(oldDecoder);
        if (source == null) {
            return;
        }
        if (loadNow) {
            loadBase(source, loadGeneration);
        } else {
            LOADER.execute(() -> loadBase(source, loadGeneration));
        }
    }

    /**
     * Draws a region of the image so that it fills the target, which is cleared first. Parts of
     * the region outside the image stay transparent.
     *
     * @param region      the region in image pixel coordinates
     * @param target      the frame buffer texture to draw into
     * @param fullQuality decodes missing data on the calling thread instead of in the background
     * @return true when everything was drawn at the resolution the target needs; false when the
     * image is not loaded yet or tiles are still missing
     */
    public boolean render(RectF region, GlFrameBufferTexture target, boolean fullQuality) {
        releaseUnusedTextures();

        ImageSource currentSource;
        int currentGeneration;
        boolean needsBase;
        synchronized (lock) {
            currentSource = source;
            currentGeneration = generation;
            needsBase = currentSource != null && baseTexture == null && !baseFailed && (fullQuality || !baseLoading);
        }
        if (needsBase) {
            loadBase(currentSource, currentGeneration);
        }

        GlImageTexture base;
        int width;
        int height;
        float scaleOfBase;
        boolean regionDecodable;
        synchronized (lock) {
            base = baseTexture;
            width = imageWidth;
            height = imageHeight;
            scaleOfBase = baseScale;
            regionDecodable = decoder != null;
        }

        boolean complete = base != null;
        target.bind(true, Color.TRANSPARENT);
        try {
            if (base == null || region.width() <= 0f || region.height() <= 0f) {
                return false;
            }
            if (rect == null) {
                rect = new GlRect();
                program = new GlProgramShapeDraw();
            }
            tileRect.set(0f, 0f, width, height);
            drawTexture(base, tileRect, region);

            float scale = target.getWidth() / region.width();
            int sampleSize = sampleSizeFor(scale);
            if (regionDecodable && scaleOfBase * sampleSize < 0.999f) {
                complete &= drawTiles(region, sampleSize, width, height, currentGeneration, fullQuality);
            }
        } finally {
            target.unbind();
        }
        return complete;
    }

    private boolean drawTiles(RectF region, int sampleSize, int width, int height, int loadGeneration,
                              boolean fullQuality) {
        int span = TILE_SIZE * sampleSize;
        float left = Math.max(region.left, 0f);
        float top = Math.max(region.top, 0f);
        float right = Math.min(region.right, width);
        float bottom = Math.min(region.bottom, height);
        if (right <= left || bottom <= top) {
            return true;
        }
        boolean complete = true;
        int firstColumn = (int) Math.floor(left / span);
        int lastColumn = (int) Math.ceil(right / span) - 1;
        int firstRow = (int) Math.floor(top / span);
        int lastRow = (int) Math.ceil(bottom / span) - 1;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                TileKey key = new TileKey(sampleSize, column, row);
                GlImageTexture tile;
                synchronized (lock) {
                    tile = tiles.get(key);
                }
                if (tile == null) {
                    if (fullQuality) {
                        tile = loadTile(key, loadGeneration);
                    } else {
                        requestTile(key, loadGeneration);
                    }
                }
                if (tile == null) {
                    complete = false;
                    continue;
                }
                tileRect.set(column * span, row * span,
                        Math.min((column + 1) * span, width), Math.min((row + 1) * span, height));
                drawTexture(tile, tileRect, region);
            }
        }
        return complete;
    }

    private void drawTexture(GlTexture texture, RectF shape, RectF context) {
        rect.drawRect(shape, null, context, false);
        program.setExternalTexture(false);
        rect.enable(program);
        program.setTexture(texture);
        rect.draw();
        rect.disable();
    }

    /**
     * The largest power of two whose subsampling still gives at least the given number of target
     * pixels per image pixel.
     */
    static int sampleSizeFor(float scale) {
        int sampleSize = 1;
        while (scale > 0f && scale * sampleSize * 2 <= 1f) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private void loadBase(ImageSource imageSource, int loadGeneration) {
        synchronized (lock) {
            if (loadGeneration != generation || baseTexture != null) {
                return;
            }
            baseLoading = true;
        }
        BitmapRegionDecoder regionDecoder = openDecoder(imageSource);
        ImageSize size = imageSource.getSize();
        Bitmap bitmap = null;
        if (size != null && size.width > 0 && size.height > 0) {
            int maxSide = GlTexture.Companion.getMaxTextureSize();
            if (regionDecoder != null) {
                maxSide = Math.min(maxSide, BASE_SIZE);
            }
            float fit = Math.min(1f, maxSide / (float) Math.max(size.width, size.height));
            int baseWidth = Math.max(1, Math.round(size.width * fit));
            int baseHeight = Math.max(1, Math.round(size.height * fit));
            bitmap = imageSource.getBitmap(baseWidth, baseHeight, false);
            if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSide) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, baseWidth, baseHeight, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
        }
        boolean stored = false;
        synchronized (lock) {
            if (loadGeneration == generation && baseTexture == null) {
                baseLoading = false;
                baseFailed = bitmap == null;
                if (bitmap != null) {
                    GlImageTexture texture = GlImageTexture.Companion.LINEAR();
                    texture.loadBitmapLater(bitmap);
                    baseTexture = texture;
                    imageWidth = size.width;
                    imageHeight = size.height;
                    baseScale = bitmap.getWidth() / (float) size.width;
                    decoder = regionDecoder;
                    regionDecoder = null;
                    stored = true;
                }
            }
        }
        recycle(regionDecoder);
        if (stored) {
            notifyChanged();
        } else if (bitmap == null) {
            Log.w(TAG, "Image could not be decoded: " + imageSource);
        }
    }

    private static void recycle(BitmapRegionDecoder regionDecoder) {
        if (regionDecoder != null) {
            synchronized (regionDecoder) {
                regionDecoder.recycle();
            }
        }
    }

    private static BitmapRegionDecoder openDecoder(ImageSource imageSource) {
        try (InputStream stream = imageSource.getRawStream()) {
            if (stream == null) {
                return null;
            }
            return BitmapRegionDecoder.newInstance(stream, false);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void requestTile(TileKey key, int loadGeneration) {
        synchronized (lock) {
            if (loadGeneration != generation || !loadingTiles.add(key)) {
                return;
            }
        }
        LOADER.execute(() -> {
            GlImageTexture tile = loadTile(key, loadGeneration);
            synchronized (lock) {
                loadingTiles.remove(key);
            }
            if (tile != null) {
                notifyChanged();
            }
        });
    }

    /**
     * Decodes a tile and stores it in the cache. Null when the image changed meanwhile or the tile
     * cannot be decoded.
     */
    private GlImageTexture loadTile(TileKey key, int loadGeneration) {
        BitmapRegionDecoder regionDecoder;
        int width;
        int height;
        synchronized (lock) {
            if (loadGeneration != generation) {
                return null;
            }
            regionDecoder = decoder;
            width = imageWidth;
            height = imageHeight;
        }
        if (regionDecoder == null) {
            return null;
        }
        int span = TILE_SIZE * key.sampleSize;
        Rect area = new Rect(key.column * span, key.row * span,
                Math.min((key.column + 1) * span, width), Math.min((key.row + 1) * span, height));
        if (area.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = key.sampleSize;
        Bitmap bitmap;
        synchronized (regionDecoder) {
            if (regionDecoder.isRecycled()) {
                return null;
            }
            try {
                bitmap = regionDecoder.decodeRegion(area, options);
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            return null;
        }
        GlImageTexture tile = GlImageTexture.Companion.LINEAR();
        tile.loadBitmapLater(bitmap);
        synchronized (lock) {
            if (loadGeneration != generation) {
                return null;
            }
            GlImageTexture previous = tiles.put(key, tile);
            if (previous != null) {
                released.add(previous);
            }
            Iterator<Map.Entry<TileKey, GlImageTexture>> eldest = tiles.entrySet().iterator();
            while (tiles.size() > MAX_CACHED_TILES && eldest.hasNext()) {
                released.add(eldest.next().getValue());
                eldest.remove();
            }
        }
        return tile;
    }

    private void releaseUnusedTextures() {
        GlImageTexture[] unused;
        synchronized (lock) {
            if (released.isEmpty()) {
                return;
            }
            unused = released.toArray(new GlImageTexture[0]);
            released.clear();
        }
        for (GlImageTexture texture : unused) {
            texture.releaseGlContext();
        }
    }

    private void notifyChanged() {
        Function0<Unit> listener = onChangeListener;
        if (listener != null) {
            listener.invoke();
        }
    }

    private static final class TileKey {
        final int sampleSize;
        final int column;
        final int row;

        TileKey(int sampleSize, int column, int row) {
            this.sampleSize = sampleSize;
            this.column = column;
            this.row = row;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof TileKey)) {
                return false;
            }
            TileKey key = (TileKey) other;
            return sampleSize == key.sampleSize && column == key.column && row == key.row;
        }

        @Override
        public int hashCode() {
            return (sampleSize * 31 + column) * 31 + row;
        }
    }
}
