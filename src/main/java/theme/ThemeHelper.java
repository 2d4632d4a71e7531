package theme;

import android.content.Context;

/**
 * The themed context of an editor activity, kept by the activity for the current theme. A new
 * helper is made whenever the activity's theme changes.
 */
public final class ThemeHelper {

    private final Context themedContext;

    public ThemeHelper(Context themedContext) {
        if (themedContext == null) {
            throw new IllegalArgumentException("themedContext must not be null");
        }
        this.themedContext = themedContext;
    }
}
