package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.ColorMatrix;

import asset.FilterAsset;

/**
 * The chosen filter at its intensity, as the colour matrix that draws it: the filter's matrix
 * mixed with the identity by how far the intensity lies from the filter's neutral intensity. It
 * follows the filter settings through its event table (glfilter.GlFilterFactory) while it is
 * registered with the state handler; the filter operation draws with its matrix.
 */
public class GlFilterOperation {

    private final ColorMatrix colorMatrix = new ColorMatrix();
    private volatile boolean neutral = true;

    /**
     * Sets the matrix of {@code filter} at {@code intensity}; a filter without a colour matrix, or
     * at its neutral intensity, leaves the image unchanged.
     */
    public synchronized void setFilter(FilterAsset filter, float intensity) {
        float[] filterMatrix = filter.getColorMatrix();
        float neutralIntensity = filter.getNeutralIntensity();
        float weight = filterMatrix == null || neutralIntensity >= 1f ? 0f : (intensity - neutralIntensity) / (1f - neutralIntensity);
        float[] mixed = new ColorMatrix().getArray();
        if (weight != 0f) {
            for (int i = 0; i < mixed.length; i++) {
                mixed[i] += (filterMatrix[i] - mixed[i]) * weight;
            }
        }
        colorMatrix.set(mixed);
        neutral = weight == 0f;
    }

    /**
     * @return true while the filter leaves the image unchanged
     */
    public boolean isNeutral() {
        return neutral;
    }

    /**
     * Copies the current matrix into {@code target}.
     */
    public synchronized ColorMatrix getColorMatrix(ColorMatrix target) {
        target.set(colorMatrix);
        return target;
    }
}
