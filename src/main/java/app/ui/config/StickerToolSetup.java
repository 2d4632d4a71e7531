/*
 * Registers four sticker tools with UiState when the class initialises: selection, options, ink
 * color and tint color, each as a panel class plus a layout under one ID.
 */
package app.ui.config;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerInkToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerTintToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;
import state.StateContext;
import stickerui.StickerLayouts;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class StickerToolSetup {


	static {
		UiState.registerPanel(new PanelClassBinding("imgly_tool_sticker_selection", StickerToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_sticker_selection",StickerLayouts.stickerSelectionPanel));

		UiState.registerPanel(new PanelClassBinding("imgly_tool_sticker_options", StickerOptionToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_sticker_options",StickerLayouts.stickerOptionsPanel));

		// The ink and tint color panels are different classes but share the same color layout, so
		// a change to StickerLayouts.stickerColorPanel affects both.
		UiState.registerPanel(new PanelClassBinding("imgly_tool_sticker_ink_color", ColorOptionStickerInkToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_sticker_ink_color",StickerLayouts.stickerColorPanel));

		UiState.registerPanel(new PanelClassBinding("imgly_tool_sticker_tint_color", ColorOptionStickerTintToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_sticker_tint_color",StickerLayouts.stickerColorPanel));
	}

	/**
	 * Empty; a static call is enough to run the static block.
	 */
	public static void configure(StateContext stateHandler){
	}

}
