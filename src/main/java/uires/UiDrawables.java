package uires;

/**
 * Generic list item images.
 */
public final class UiDrawables {
    public static final int addVideoClip = ui.res.R.drawable.imgly_icon_add_clip;

    private UiDrawables() {
    }
}
