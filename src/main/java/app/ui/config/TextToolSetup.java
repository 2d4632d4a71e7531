/*
 * Registers five text tools with UiState when the class initialises: background color, foreground
 * color, font, options and the main text tool, each binding a panel class and a layout to one ID.
 */
package app.ui.config;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.ColorOptionTextBackgroundToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionTextForegroundToolPanel;
import ly.img.android.pesdk.ui.panels.TextFontOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextToolPanel;
import state.StateContext;
import textui.TextLayouts;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class TextToolSetup {


	static {
		// Both color tools use TextLayouts.textColorPanel, so only the panel class tells
		// background from foreground.
		UiState.registerPanel(new PanelClassBinding("imgly_tool_text_background_color", ColorOptionTextBackgroundToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_text_background_color",TextLayouts.textColorPanel));


		UiState.registerPanel(new PanelClassBinding("imgly_tool_text_foreground_color", ColorOptionTextForegroundToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_text_foreground_color",TextLayouts.textColorPanel));

		UiState.registerPanel(new PanelClassBinding("imgly_tool_text_font", TextFontOptionToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_text_font",TextLayouts.textFontPanel));

		UiState.registerPanel(new PanelClassBinding("imgly_tool_text_options", TextOptionToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_text_options",TextLayouts.textOptionsPanel));

		UiState.registerPanel(new PanelClassBinding("imgly_tool_text", TextToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_text",TextLayouts.textPanel));
	}

	/**
	 * Empty; invoking it initialises the class and so runs the five registrations.
	 */
	public static void configure(StateContext stateHandler) {
	}

}
