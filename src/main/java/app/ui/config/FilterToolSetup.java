/*
 * Registers the filter tool with UiState, putting the panel class and the filter layout under one
 * ID; this happens once, when the class initialises, for example on the first configure call.
 */
package app.ui.config;

import filterui.FilterLayouts;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FilterToolPanel;
import state.StateContext;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class FilterToolSetup {


	static {

		UiState.registerPanel(new PanelClassBinding("imgly_tool_filter", FilterToolPanel.class));

		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_filter",FilterLayouts.filterPanel));
	}

	public static void configure(StateContext stateHandler) {
	}
}
