package videores;

/**
 * Icons of the video clip list items.
 */
public final class VideoClipIcons {
    public static final int defaultGroup = ui.res.R.drawable.imgly_icon_clip_group;

    private VideoClipIcons() {
    }
}
