package videores;

/**
 * Titles of the video clip list items.
 */
public final class VideoClipTitles {
    public static final int addClip = ui.res.R.string.imgly_video_clip_add;

    private VideoClipTitles() {
    }
}
