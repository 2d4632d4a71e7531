package transform;

/**
 * Icons of the transform tool panel's flip and rotate buttons.
 */
public final class TransformDrawables {
    public static final int flipIcon = ui.res.R.drawable.imgly_icon_transform_flip;
    public static final int rotateIcon = ui.res.R.drawable.imgly_icon_transform_rotate;

    private TransformDrawables() {
    }
}
