/*
 * Registers two frame tools with UiState when the class initialises. The plain frame ID is bound
 * to FrameOptionToolPanel and the option layout, while the replacement ID is bound to
 * FrameToolPanel and the replacement layout.
 */
package app.ui.config;

import frameui.FrameLayouts;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;
import state.StateContext;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class FrameToolSetup {


	static {
		UiState.registerPanel(new PanelClassBinding("imgly_tool_frame", FrameOptionToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_frame",FrameLayouts.frameOptionPanel));
		UiState.registerPanel(new PanelClassBinding("imgly_tool_frame_replacement", FrameToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_frame_replacement",FrameLayouts.frameReplacementPanel));


	}

	public static void configure(StateContext stateHandler){
	}

}
