package composition;

/**
 * Titles of the quick options of the composition panels.
 */
public final class CompositionTitles {
    public static final int playPause = ui.res.R.string.imgly_composition_play_pause;
    public static final int undo = ui.res.R.string.imgly_composition_undo;
    public static final int redo = ui.res.R.string.imgly_composition_redo;
    public static final int deleteClip = ui.res.R.string.imgly_composition_delete_clip;

    private CompositionTitles() {
    }
}
