/*
 * Registers the focus tool with UiState once, at class initialisation: its panel class and focus
 * layout share one ID, and the empty configure call triggers it.
 */
package app.ui.config;

import focusui.FocusLayouts;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FocusToolPanel;
import state.StateContext;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class FocusToolSetup {


	static {
		UiState.registerPanel(new PanelClassBinding("imgly_tool_focus", FocusToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_focus",FocusLayouts.focusPanel));
	}

	public static void configure(StateContext stateHandler){
	}

}
