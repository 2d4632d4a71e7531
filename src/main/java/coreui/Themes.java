/*
 * Holds the style resource id of the editor's default theme.
 */
package coreui;

/**
 * Editor themes.
 */
public final class Themes {
    public static final int defaultTheme = ui.res.R.style.Theme_Imgly;

    private Themes() {
    }
}
