/*
 * Registers the brush tool and its color option tool with UiState, binding a panel class and a
 * layout to each ID when the class initialises.
 */
package app.ui.config;

import brushui.BrushLayouts;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionBrushToolPanel;
import state.StateContext;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class BrushToolSetup {


	 static {

		UiState.registerPanel(new PanelClassBinding("imgly_tool_brush", BrushToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_brush",BrushLayouts.brushPanel));

		UiState.registerPanel(new PanelClassBinding("imgly_tool_brush_color", ColorOptionBrushToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_brush_color",BrushLayouts.brushColorPanel));

	}

	/**
	 * Has no body; calling it forces class initialisation and so the registrations.
	 */
	public static void configure(StateContext stateHandler){
	}

}
