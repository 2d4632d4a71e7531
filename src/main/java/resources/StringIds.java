package resources;

/**
 * Titles of the quick options of the sprite duration tool.
 */
public final class StringIds {
    public static final int playPauseOptionName = ui.res.R.string.imgly_composition_play_pause;

    private StringIds() {
    }
}
