package resources;

/**
 * Backgrounds of the camera screen's buttons.
 */
public final class ResourceIds {
    /** The shutter button's background: an animation-list that plays once per press. */
    public static final int shutterBackground = ui.res.R.drawable.imgly_camera_shutter;
    public static final int expandToggleBackground = ui.res.R.drawable.imgly_camera_expand_toggle;

    private ResourceIds() {
    }
}
