/*
 * Registers the two text design tools with UiState on class initialisation: the options tool and
 * the main tool, each a panel class and a layout under one ID.
 */
package app.ui.config;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixToolPanel;
import state.StateContext;
import textdesignui.ObviLixLayouts;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class ObviLixToolSetup {


	static {
		UiState.registerPanel(new PanelClassBinding("imgly_tool_text_design_options", ObviLixOptionToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_text_design_options",ObviLixLayouts.obviLixOptionsPanel));


		UiState.registerPanel(new PanelClassBinding("imgly_tool_text_design", ObviLixToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_text_design",ObviLixLayouts.obviLixPanel));

	}


	/**
	 * Has no body; a static call initialises the class and runs the block above.
	 */
	public static void configure(StateContext stateHandler){
	}

}
