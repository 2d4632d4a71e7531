package cl;

/**
 * Icons of the text tool's quick options: bring the text to the front, undo and redo.
 */
public final class OptionIcons {
    public static final int toggleIcon = ui.res.R.drawable.imgly_icon_text_to_front;
    public static final int firstActionIcon = ui.res.R.drawable.imgly_icon_undo;
    public static final int secondActionIcon = ui.res.R.drawable.imgly_icon_redo;

    private OptionIcons() {
    }
}
