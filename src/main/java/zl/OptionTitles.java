package zl;

/**
 * Titles of the text tool's quick options.
 */
public final class OptionTitles {
    public static final int toggleTitle = ui.res.R.string.imgly_text_option_to_front;

    private OptionTitles() {
    }
}
