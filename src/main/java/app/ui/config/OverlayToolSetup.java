/*
 * Registers the overlay tool with UiState once, at class initialisation, binding its panel class
 * and overlay layout to one ID; an empty configure call triggers it.
 */
package app.ui.config;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.OverlayToolPanel;
import overlayui.OverlayLayouts;
import state.StateContext;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class OverlayToolSetup {


	static {
		UiState.registerPanel(new PanelClassBinding("imgly_tool_overlay", OverlayToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_overlay",OverlayLayouts.overlayPanel));

	}

	public static void configure(StateContext stateHandler){
	}

}
