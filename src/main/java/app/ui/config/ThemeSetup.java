/*
 * Sets the default theme on the UiConfigTheme of the given state context each time configure is
 * called.
 */
package app.ui.config;

import coreui.Themes;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import state.StateContext;

public final class ThemeSetup {
	public static void configure(StateContext stateContext) {
		stateContext.getStateModel(UiConfigTheme.class).setTheme(Themes.defaultTheme);
	}
}
