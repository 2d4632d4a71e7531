package ly.img.android.opengl.textures;

import android.opengl.GLES20;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.Recyclable;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgram;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;

/**
 * A mip map whose levels are separate frame buffer textures, so each level can be drawn on its
 * own and can carry a padding border of extra image around it. Level {@code l} shows the image at
 * 1/2^l of the full size plus its padding. The tile info holds, per level, four ints: texture
 * width, texture height, padding and double padding in pixels; programs sample the levels with it
 * (see {@link GlProgram#setImageVariant}).
 */
public class GlVirtualMipMapTexture {

    /** Number of level textures, and of tile-info entries. */
    public static final int MAX_LEVELS = GlProgram.MAX_VIRTUAL_LEVELS;

    private int width;
    private int height;
    private int levelCount = 1;
    private int tileSize;
    private int mipMapLevels;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private final int[] tileInfo = new int[MAX_LEVELS * 4];
    private final List<GlFrameBufferTexture> textures;
    private final Renderer renderer = new Renderer();
    private final TextureSettings settings = new TextureSettings();

    public GlVirtualMipMapTexture() {
        List<GlFrameBufferTexture> levels = new ArrayList<>(MAX_LEVELS);
        for (int level = 0; level < MAX_LEVELS; level++) {
            GlFrameBufferTexture texture = new GlFrameBufferTexture(1, 1);
            texture.setFilter(GLES20.GL_LINEAR, GLES20.GL_LINEAR);
            levels.add(texture);
        }
        textures = Collections.unmodifiableList(levels);
    }

    /**
     * Width of the image at level 0 in pixels, without padding.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Height of the image at level 0 in pixels, without padding.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Number of level textures in use, from 1 to {@value #MAX_LEVELS}.
     */
    public int getLevelCount() {
        return levelCount;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = Math.max(1, Math.min(levelCount, MAX_LEVELS));
    }

    /**
     * Padding unit of the levels in pixels.
     */
    public int getTileSize() {
        return tileSize;
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    /**
     * Number of mip-map steps the content is meant to span; when it exceeds the level count, the
     * last level gets a wider padding.
     */
    public int getMipMapLevels() {
        return mipMapLevels;
    }

    public void setMipMapLevels(int mipMapLevels) {
        this.mipMapLevels = mipMapLevels;
    }

    /**
     * World units per level-0 pixel, horizontally.
     */
    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /**
     * World units per level-0 pixel, vertically.
     */
    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * Per level: texture width, texture height, padding and double padding in pixels. The array is
     * live; writes change the layout.
     */
    public int[] getTileInfo() {
        return tileInfo;
    }

    /**
     * The level textures, {@value #MAX_LEVELS} of them; the first {@link #getLevelCount()} are in
     * use.
     */
    public List<GlFrameBufferTexture> getTextures() {
        return textures;
    }

    /**
     * Draws a source texture into the bound level texture.
     */
    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * What the renderer draws.
     */
    public TextureSettings getSettings() {
        return settings;
    }

    /**
     * How programs sample a virtual mip map.
     */
    public enum Type {
        /** Each level is its own sampler; the shader picks the samplers by level. */
        TEXTURE_CHOICE
    }

    /**
     * The source for {@link Renderer#render()}.
     */
    public static final class TextureSettings {
        private GlTexture sourceTexture;

        public GlTexture getSourceTexture() {
            return sourceTexture;
        }

        public void setSourceTexture(GlTexture sourceTexture) {
            this.sourceTexture = sourceTexture;
        }
    }

    /**
     * Draws the source texture of its settings over the whole bound target. Use {@link
     * #apply(TextureSettings)}, then {@link #render()} as often as needed, then {@link #finish()}.
     */
    public static final class Renderer {
        private GlRect rect;
        private GlProgramShapeDraw program;
        private TextureSettings settings;
        private boolean enabled;

        private static final float[] FRAME_BUFFER_SHAPE = {-1f, -1f, -1f, 1f, 1f, -1f, 1f, 1f};

        public void apply(TextureSettings settings) {
            this.settings = settings;
        }

        public void render() {
            GlTexture source = settings == null ? null : settings.getSourceTexture();
            if (source == null) {
                return;
            }
            if (rect == null) {
                rect = new GlRect(FRAME_BUFFER_SHAPE, true);
                program = new GlProgramShapeDraw();
            }
            program.setExternalTexture(source.isExternalTexture());
            rect.enable(program);
            enabled = true;
            program.setTexture(source);
            rect.draw();
        }

        public void finish() {
            if (enabled) {
                rect.disable();
                enabled = false;
            }
            settings = null;
        }
    }

    /**
     * One level tile of a virtual mip map: its texture size, its padding in full-resolution
     * pixels, its level scale (1, 2, 4, ...) and the world region it shows. Tiles are pooled.
     */
    public static final class Tile implements Recyclable {

        public static final Companion Companion = new Companion();

        private static final int MAX_POOLED = 16;
        private static final ArrayDeque<Tile> POOL = new ArrayDeque<>();

        private final FloatRect region = FloatRect.permanent();
        private int width;
        private int height;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private int level = 1;
        private float insetX;
        private float insetY;
        private float scaleX = 1f;
        private float scaleY = 1f;
        private boolean recycled;
        private Recyclable parent;

        private Tile() {
        }

        /**
         * Texture width in pixels, padding included.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Texture height in pixels, padding included.
         */
        public void setHeight(int height) {
            this.height = height;
        }

        public void setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
        }

        public void setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
        }

        public void setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
        }

        public void setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
        }

        /**
         * Full-resolution pixels per texture pixel: 1, 2, 4, ...
         */
        public void setLevel(int level) {
            this.level = Math.max(level, 1);
        }

        public void setInsetX(float insetX) {
            this.insetX = insetX;
        }

        public void setInsetY(float insetY) {
            this.insetY = insetY;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        /**
         * Left padding as a fraction of the texture width.
         */
        public float getTexturePaddingLeft() {
            return width <= 0 ? 0f : paddingLeft / (float) level / width;
        }

        /**
         * Top padding as a fraction of the texture height.
         */
        public float getTexturePaddingTop() {
            return height <= 0 ? 0f : paddingTop / (float) level / height;
        }

        /**
         * Right padding as a fraction of the texture width.
         */
        public float getTexturePaddingRight() {
            return width <= 0 ? 0f : paddingRight / (float) level / width;
        }

        /**
         * Bottom padding as a fraction of the texture height.
         */
        public float getTexturePaddingBottom() {
            return height <= 0 ? 0f : paddingBottom / (float) level / height;
        }

        /**
         * Left padding in full-resolution pixels.
         */
        public int getLeft() {
            return paddingLeft;
        }

        /**
         * Top padding in full-resolution pixels.
         */
        public int getTop() {
            return paddingTop;
        }

        /**
         * Right padding in full-resolution pixels.
         */
        public int getRight() {
            return paddingRight;
        }

        /**
         * Bottom padding in full-resolution pixels.
         */
        public int getBottom() {
            return paddingBottom;
        }

        /**
         * The world region the tile texture shows, padding included. The rect belongs to the tile.
         */
        public FloatRect getRegion() {
            return region;
        }

        /**
         * Texture pixels per world unit: the texture width over the region width, or 1 / level
         * while the region is empty.
         */
        public float getScale() {
            float regionWidth = region.width();
            if (regionWidth <= 0f || width <= 0) {
                return 1f / level;
            }
            return width / regionWidth;
        }

        @Override
        public void recycle() {
            synchronized (POOL) {
                if (recycled) {
                    return;
                }
                recycled = true;
            }
            onRecycle();
            synchronized (POOL) {
                if (POOL.size() < MAX_POOLED) {
                    POOL.addFirst(this);
                }
            }
        }

        @Override
        public void onRecycle() {
            region.setEmpty();
            width = 0;
            height = 0;
            paddingLeft = 0;
            paddingTop = 0;
            paddingRight = 0;
            paddingBottom = 0;
            level = 1;
            insetX = 0f;
            insetY = 0f;
            scaleX = 1f;
            scaleY = 1f;
            parent = null;
        }

        @Override
        public Recyclable getParent() {
            return parent;
        }

        @Override
        public void setParent(Recyclable parent) {
            this.parent = parent;
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * A cleared tile from the pool.
             */
            public Tile obtain() {
                Tile tile;
                synchronized (POOL) {
                    tile = POOL.pollFirst();
                    if (tile != null) {
                        tile.recycled = false;
                    }
                }
                return tile != null ? tile : new Tile();
            }
        }
    }
}
