/*
 * Registers the adjustment tool with UiState when the class initialises, binding its panel class
 * and layout to one ID. Calling the empty configure method is enough to trigger that.
 */
package app.ui.config;

import adjustmentui.AdjustmentLayouts;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import state.StateContext;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class AdjustmentToolSetup {


	static {
		UiState.registerPanel(new PanelClassBinding("imgly_tool_adjustment", AdjustmentToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_adjustment",AdjustmentLayouts.adjustmentPanel));

	}

	public static void configure(StateContext stateHandler){
	}

}
