package transform;

/**
 * View ids in the transform tool panel layout.
 */
public final class TransformIds {
    public static final int angleSlider = ui.res.R.id.angleSlider;
    public static final int flipButton = ui.res.R.id.flipButton;
    public static final int rotateButton = ui.res.R.id.rotateButton;

    private TransformIds() {
    }
}
