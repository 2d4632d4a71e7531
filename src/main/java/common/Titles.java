/*
 * Holds the string resource ids of the black and white colour titles.
 */
package common;

/**
 * Shared item titles.
 */
public final class Titles {
    public static final int black = ui.res.R.string.imgly_color_black;
    public static final int white = ui.res.R.string.imgly_color_white;

    private Titles() {
    }
}
