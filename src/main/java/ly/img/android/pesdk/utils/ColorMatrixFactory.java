package ly.img.android.pesdk.utils;

import android.graphics.ColorMatrix;

/**
 * Builds the color matrices of the adjustment tools. Each factory takes a value where 0 leaves
 * colors unchanged (the adjustment sliders run from −1 to 1). Offsets are in the 0–255 units of
 * {@link ColorMatrix}.
 */
public final class ColorMatrixFactory {
    private ColorMatrixFactory() {
    }

    /**
     * Multiplies red, green and blue by 2^value: 1 doubles them, −1 halves them.
     */
    public static ColorMatrix exposure(float value) {
        float factor = (float) Math.pow(2.0, value);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(factor, factor, factor, 1.0f);
        return matrix;
    }

    /**
     * Saturation 1 + value: −1 gives grey, 0 keeps the colors, 1 doubles the saturation.
     */
    public static ColorMatrix saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1.0f + value);
        return matrix;
    }

    /**
     * Scales red, green and blue around mid grey by 1 + value: −1 gives flat grey, 1 doubles the
     * distance from grey.
     */
    public static ColorMatrix contrast(float value) {
        float factor = 1.0f + value;
        float offset = 127.5f * (1.0f - factor);
        return new ColorMatrix(new float[]{
                factor, 0.0f, 0.0f, 0.0f, offset,
                0.0f, factor, 0.0f, 0.0f, offset,
                0.0f, 0.0f, factor, 0.0f, offset,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });
    }

    /**
     * Adds value × 255 to red, green and blue: 1 turns everything white, −1 black.
     */
    public static ColorMatrix brightness(float value) {
        float offset = 255.0f * value;
        return new ColorMatrix(new float[]{
                1.0f, 0.0f, 0.0f, 0.0f, offset,
                0.0f, 1.0f, 0.0f, 0.0f, offset,
                0.0f, 0.0f, 1.0f, 0.0f, offset,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });
    }

    /**
     * Multiplies all four channels by the opacity (0 to 1), which fades colors with premultiplied
     * alpha, as in GL textures uploaded from bitmaps.
     */
    public static ColorMatrix generateOpacityMatrix(float opacity) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(opacity, opacity, opacity, opacity);
        return matrix;
    }
}
