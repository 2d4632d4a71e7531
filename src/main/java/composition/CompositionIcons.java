package composition;

/**
 * Icons of the quick options of the composition panels that the main menu does not share.
 */
public final class CompositionIcons {
    public static final int deleteClip = ui.res.R.drawable.imgly_icon_option_delete;

    private CompositionIcons() {
    }
}
