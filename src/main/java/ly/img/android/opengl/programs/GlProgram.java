package ly.img.android.opengl.programs;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.opengl.textures.GlVirtualMipMapTexture;

/**
 * Base of the shader programs. A program is compiled and linked on its first {@link #use()} on a
 * GL thread. Its fragment shader reads the main image through {@code imageTexture(uv)} (and
 * {@code imageTexture(uv, lod)}), which this class declares for the selected image variant: a
 * 2D texture, an external texture, or a virtual mip map whose levels are separate textures. Each
 * variant is linked once and kept.
 * <p>
 * Uniform setters apply at once while the program is in use and are otherwise kept until the next
 * {@link #use()}. Textures get a texture unit per uniform name.
 */
public abstract class GlProgram {

    private static final String TAG = "GlProgram";

    public static final String ATTRIBUTE_POSITION = "a_position";
    public static final String ATTRIBUTE_TEXTURE_COORDINATE = "a_texCoord";
    public static final String ATTRIBUTE_BACKGROUND_TEXTURE_COORDINATE = "a_backgroundTexCoord";

    protected static final String UNIFORM_IMAGE = "u_image";
    protected static final String UNIFORM_TILE_INFO = "u_tileInfo";

    /** Most levels a virtual mip map has, and the length of its tile-info uniform. */
    public static final int MAX_VIRTUAL_LEVELS = 8;

    /**
     * Vertex shader that passes the texture coordinate on as {@code v_texCoord}.
     */
    protected static final String DEFAULT_VERTEX_SHADER = ""
            + "attribute vec4 a_position;\n"
            + "attribute vec2 a_texCoord;\n"
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "    gl_Position = a_position;\n"
            + "    v_texCoord = a_texCoord;\n"
            + "}\n";

    /**
     * Full-frame quad for {@link #draw()}, as a triangle strip through the image corners
     * top-left, bottom-left, top-right, bottom-right. The image top lies at y = -1, which is row 0
     * of a frame buffer texture.
     */
    private static final float[] FULL_FRAME_POSITIONS = {-1f, -1f, -1f, 1f, 1f, -1f, 1f, 1f};
    private static final float[] FULL_FRAME_TEXTURE_COORDINATES = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
    private static final FloatBuffer FULL_FRAME_POSITION_BUFFER = floatBuffer(FULL_FRAME_POSITIONS);
    private static final FloatBuffer FULL_FRAME_TEXTURE_BUFFER = floatBuffer(FULL_FRAME_TEXTURE_COORDINATES);

    private static final ThreadLocal<GlProgram> CURRENT = new ThreadLocal<>();

    private final String vertexShader;
    private final String fragmentShader;

    private boolean externalImage;
    private GlVirtualMipMapTexture.Type virtualType;
    private int virtualLevelCount;

    private final Map<String, Integer> handles = new HashMap<>();
    private int handle;
    private final Map<String, Integer> locations = new HashMap<>();
    private final Map<String, Integer> textureUnits = new HashMap<>();
    private final Map<String, Runnable> pending = new LinkedHashMap<>();

    /**
     * @param vertexShader   complete vertex shader source
     * @param fragmentShader fragment shader body; the precision and the image sampler with its
     *                       {@code imageTexture} functions are put in front of it
     */
    protected GlProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Selects whether the image is an external texture (true) or a 2D texture (false).
     */
    public void setExternalTexture(boolean external) {
        setImageVariant(external, null, 0);
    }

    /**
     * Selects how the image is sampled: an external texture, or, when a virtual type is given, a
     * virtual mip map with the given number of levels; otherwise a 2D texture. Takes effect on the
     * next {@link #use()}.
     */
    public void setImageVariant(boolean external, GlVirtualMipMapTexture.Type virtualType, int levelCount) {
        boolean externalImage = external && virtualType == null;
        int virtualLevelCount = virtualType == null ? 0 : Math.max(1, Math.min(levelCount, MAX_VIRTUAL_LEVELS));
        if (externalImage == this.externalImage && virtualType == this.virtualType
                && virtualLevelCount == this.virtualLevelCount) {
            return;
        }
        this.externalImage = externalImage;
        this.virtualType = virtualType;
        this.virtualLevelCount = virtualLevelCount;
        if (isInUse()) {
            CURRENT.remove();
        }
    }

    /**
     * Makes this program current, linking it for the selected image variant if needed, and
     * applies the uniforms set while it was not in use.
     */
    public void use() {
        int program = obtainHandle();
        GLES20.glUseProgram(program);
        CURRENT.set(this);
        if (!pending.isEmpty()) {
            Runnable[] updates = pending.values().toArray(new Runnable[0]);
            pending.clear();
            for (Runnable update : updates) {
                update.run();
            }
        }
    }

    /**
     * True while this program is the current one of the calling thread.
     */
    public final boolean isInUse() {
        return CURRENT.get() == this;
    }

    /**
     * Location of a vertex attribute, or -1 when the program has none of that name.
     */
    public int getAttributeLocation(String name) {
        String key = "a:" + name;
        Integer location = locations.get(key);
        if (location == null) {
            location = handle == 0 ? -1 : GLES20.glGetAttribLocation(handle, name);
            locations.put(key, location);
        }
        return location;
    }

    /**
     * Location of a uniform, or -1 when the program has none of that name.
     */
    protected int getUniformLocation(String name) {
        String key = "u:" + name;
        Integer location = locations.get(key);
        if (location == null) {
            location = handle == 0 ? -1 : GLES20.glGetUniformLocation(handle, name);
            locations.put(key, location);
        }
        return location;
    }

    /**
     * Draws the whole target with this program, replacing what it held, using the program first
     * if it is not in use.
     */
    public void draw() {
        if (!isInUse()) {
            use();
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        int position = getAttributeLocation(ATTRIBUTE_POSITION);
        int textureCoordinate = getAttributeLocation(ATTRIBUTE_TEXTURE_COORDINATE);
        if (position >= 0) {
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, FULL_FRAME_POSITION_BUFFER);
        }
        if (textureCoordinate >= 0) {
            GLES20.glEnableVertexAttribArray(textureCoordinate);
            GLES20.glVertexAttribPointer(textureCoordinate, 2, GLES20.GL_FLOAT, false, 0, FULL_FRAME_TEXTURE_BUFFER);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (position >= 0) {
            GLES20.glDisableVertexAttribArray(position);
        }
        if (textureCoordinate >= 0) {
            GLES20.glDisableVertexAttribArray(textureCoordinate);
        }
    }

    protected final void setUniform(final String name, final float value) {
        apply(name, () -> GLES20.glUniform1f(getUniformLocation(name), value));
    }

    protected final void setUniform(final String name, final float x, final float y) {
        apply(name, () -> GLES20.glUniform2f(getUniformLocation(name), x, y));
    }

    protected final void setUniform(final String name, final float x, final float y, final float z, final float w) {
        apply(name, () -> GLES20.glUniform4f(getUniformLocation(name), x, y, z, w));
    }

    protected final void setUniformInt(final String name, final int value) {
        apply(name, () -> GLES20.glUniform1i(getUniformLocation(name), value));
    }

    /**
     * Sets a vec4 array uniform from consecutive groups of four values.
     */
    protected final void setUniformVec4Array(final String name, final float[] values) {
        final float[] copy = values.clone();
        apply(name, () -> GLES20.glUniform4fv(getUniformLocation(name), copy.length / 4, copy, 0));
    }

    /**
     * Sets a mat4 uniform (column-major) and a vec4 uniform from an Android color matrix, for
     * {@code matrix * color + offset} on colors from 0 to 1.
     */
    protected final void setUniformColorMatrix(String matrixName, String offsetName, ColorMatrix colorMatrix) {
        float[] m = colorMatrix.getArray();
        final float[] columns = {
                m[0], m[5], m[10], m[15],
                m[1], m[6], m[11], m[16],
                m[2], m[7], m[12], m[17],
                m[3], m[8], m[13], m[18]
        };
        apply(matrixName, () -> GLES20.glUniformMatrix4fv(getUniformLocation(matrixName), 1, false, columns, 0));
        setUniform(offsetName, m[4] / 255f, m[9] / 255f, m[14] / 255f, m[19] / 255f);
    }

    /**
     * Binds the texture to this uniform's texture unit.
     */
    protected final void setUniformTexture(final String name, final GlTexture texture) {
        final int unit = textureUnit(name);
        apply(name, () -> {
            texture.bindTexture(unit);
            GLES20.glUniform1i(getUniformLocation(name), unit);
        });
    }

    /**
     * Binds a 2D texture given by its GL name to this uniform's texture unit.
     */
    protected final void setUniformTextureId(final String name, final int textureId) {
        final int unit = textureUnit(name);
        apply(name, () -> {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(getUniformLocation(name), unit);
        });
    }

    /**
     * Sets the image that {@code imageTexture} samples.
     */
    protected final void setUniformImage(GlTexture texture) {
        setUniformTexture(UNIFORM_IMAGE, texture);
    }

    /**
     * Sets a virtual mip map as the image: its level textures and their tile layout. Level
     * samplers beyond the mip map's level count get its last level, like the tile info.
     */
    protected final void setUniformImage(GlVirtualMipMapTexture mipMap) {
        List<GlFrameBufferTexture> textures = mipMap.getTextures();
        int levels = Math.min(Math.max(mipMap.getLevelCount(), 1), textures.size());
        int samplers = virtualType == null ? levels : virtualLevelCount;
        for (int level = 0; level < samplers; level++) {
            setUniformTexture(UNIFORM_IMAGE + level, textures.get(Math.min(level, levels - 1)));
        }
        int[] tileInfo = mipMap.getTileInfo();
        float[] info = new float[MAX_VIRTUAL_LEVELS * 4];
        for (int i = 0; i < info.length && i < tileInfo.length; i++) {
            info[i] = tileInfo[i];
        }
        setUniformVec4Array(UNIFORM_TILE_INFO, info);
    }

    private void apply(String name, Runnable update) {
        if (isInUse()) {
            pending.remove(name);
            update.run();
        } else {
            pending.put(name, update);
        }
    }

    private int textureUnit(String name) {
        Integer unit = textureUnits.get(name);
        if (unit == null) {
            unit = textureUnits.size();
            textureUnits.put(name, unit);
        }
        return unit;
    }

    private String variantKey() {
        if (virtualType != null) {
            return virtualType.name() + ":" + virtualLevelCount;
        }
        return externalImage ? "external" : "2d";
    }

    private int obtainHandle() {
        String key = variantKey();
        Integer program = handles.get(key);
        if (program == null || program == 0) {
            program = link(vertexShader, buildFragmentShader());
            if (program != 0) {
                handles.put(key, program);
            }
        }
        if (program != handle) {
            handle = program;
            locations.clear();
        }
        return program;
    }

    /**
     * The full fragment shader source for the selected image variant.
     */
    protected String buildFragmentShader() {
        StringBuilder source = new StringBuilder();
        if (externalImage) {
            source.append("#extension GL_OES_EGL_image_external : require\n");
        }
        source.append("#ifdef GL_FRAGMENT_PRECISION_HIGH\n")
                .append("precision highp float;\n")
                .append("#else\n")
                .append("precision mediump float;\n")
                .append("#endif\n");
        if (virtualType != null) {
            appendVirtualImage(source, virtualLevelCount);
        } else {
            String sampler = externalImage ? "samplerExternalOES" : "sampler2D";
            source.append("uniform ").append(sampler).append(" u_image;\n")
                    .append("vec4 imageTexture(vec2 uv) {\n")
                    .append("    return texture2D(u_image, uv);\n")
                    .append("}\n")
                    .append("vec4 imageTexture(vec2 uv, float lod) {\n")
                    .append("    return texture2D(u_image, uv);\n")
                    .append("}\n");
        }
        source.append(fragmentShader);
        return source.toString();
    }

    /**
     * Declares one sampler per level and the tile info (width, height, padding, double padding
     * of each level texture in pixels), and {@code imageTexture(uv, lod)}, which blends the two
     * levels around lod. uv spans the image without the padding.
     */
    private static void appendVirtualImage(StringBuilder source, int levels) {
        for (int level = 0; level < levels; level++) {
            source.append("uniform sampler2D u_image").append(level).append(";\n");
        }
        source.append("uniform vec4 u_tileInfo[").append(MAX_VIRTUAL_LEVELS).append("];\n")
                .append("vec2 tileCoordinate(vec2 uv, vec4 info) {\n")
                .append("    return (uv * (info.xy - info.ww) + info.zz) / info.xy;\n")
                .append("}\n")
                .append("vec4 imageLevel(vec2 uv, int level) {\n");
        for (int level = 0; level < levels - 1; level++) {
            source.append("    if (level <= ").append(level).append(") {\n")
                    .append("        return texture2D(u_image").append(level)
                    .append(", tileCoordinate(uv, u_tileInfo[").append(level).append("]));\n")
                    .append("    }\n");
        }
        source.append("    return texture2D(u_image").append(levels - 1)
                .append(", tileCoordinate(uv, u_tileInfo[").append(levels - 1).append("]));\n")
                .append("}\n")
                .append("vec4 imageTexture(vec2 uv) {\n")
                .append("    return imageLevel(uv, 0);\n")
                .append("}\n")
                .append("vec4 imageTexture(vec2 uv, float lod) {\n")
                .append("    float level = clamp(lod, 0.0, ").append(levels - 1).append(".0);\n")
                .append("    float lower = floor(level);\n")
                .append("    int index = int(lower);\n")
                .append("    return mix(imageLevel(uv, index), imageLevel(uv, index + 1), level - lower);\n")
                .append("}\n");
    }

    private static int link(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = vertex == 0 || fragment == 0 ? 0 : GLES20.glCreateProgram();
        if (program == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Shader compile failed: " + GLES20.glGetShaderInfoLog(shader) + "\n" + source);
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * A direct float buffer in native order holding the values.
     */
    protected static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
