package ly.img.android.opengl;

import ly.img.android.opengl.programs.GlProgram;
import ly.img.android.opengl.textures.GlVirtualMipMapTexture;

/**
 * Helpers for preparing GL programs.
 */
public final class GlUtils {

    private GlUtils() {
    }

    /**
     * Selects the shader variant a program samples its image with, before the program is used:
     * an external texture, a virtual mip map of the given type and level count, or a 2D texture.
     */
    public static void prepareTexture(GlProgram program, boolean isExternalTexture,
                                      GlVirtualMipMapTexture.Type virtualType, int levelCount) {
        program.setImageVariant(isExternalTexture, virtualType, levelCount);
    }

    /**
     * Kotlin default-argument form of {@link #prepareTexture}: mask bit 1 leaves out the external
     * flag (false), bit 2 the virtual type (none) and bit 4 the level count (1).
     */
    public static void prepareTexture$default(GlProgram program, boolean isExternalTexture,
                                              GlVirtualMipMapTexture.Type virtualType, int levelCount,
                                              int mask, Object marker) {
        if ((mask & 1) != 0) {
            isExternalTexture = false;
        }
        if ((mask & 2) != 0) {
            virtualType = null;
        }
        if ((mask & 4) != 0) {
            levelCount = 1;
        }
        prepareTexture(program, isExternalTexture, virtualType, levelCount);
    }
}
