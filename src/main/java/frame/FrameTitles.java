/*
 * String resource ids that label the frame tool's option entries, each read from ui.res.R. The
 * layouts and view ids of the panels that show them are in the frameui package.
 */
package frame;

/**
 * Titles of the frame tool's options.
 */
public final class FrameTitles {
    public static final int replace = ui.res.R.string.imgly_frame_option_replace;
    public static final int width = ui.res.R.string.imgly_frame_option_width;
    public static final int opacity = ui.res.R.string.imgly_frame_option_opacity;
    public static final int undo = ui.res.R.string.imgly_frame_option_undo;
    public static final int redo = ui.res.R.string.imgly_frame_option_redo;
    public static final int remove = ui.res.R.string.imgly_frame_option_remove;

    private FrameTitles() {
    }
}
