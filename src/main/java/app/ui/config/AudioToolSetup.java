/*
 * Registers two audio tools with UiState, the overlay options tool and the gallery tool, each as a
 * panel class and a layout under one shared ID.
 */
package app.ui.config;

import audioui.AudioLayouts;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.AudioGalleryToolPanel;
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel;
import state.StateContext;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class AudioToolSetup {


	static {
		// Runs once, on class initialisation.
		UiState.registerPanel(new PanelClassBinding("imgly_tool_audio_overlay_options", AudioOverlayOptionsToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_audio_overlay_options",AudioLayouts.audioPanel));

		UiState.registerPanel(new PanelClassBinding("imgly_tool_audio_gallery", AudioGalleryToolPanel.class));
		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_audio_gallery",AudioLayouts.galleryPanel));

	}

	/**
	 * Empty, but calling a static method initialises the class, which runs the registrations
	 * above.
	 */
	public static void configure(StateContext stateHandler){
	}

}
