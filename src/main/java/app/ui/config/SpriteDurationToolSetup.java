/*
 * Registers the sprite duration tool with UiState when the class initialises, binding its panel
 * class, from a separate sprite duration package, and its layout to one ID.
 */
package app.ui.config;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteui.SpriteDurationLayouts;
import state.StateContext;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public final class SpriteDurationToolSetup {
    static {
        UiState.registerPanel(new PanelClassBinding("imgly_tool_sprite_duration", SpriteDurationToolPanel.class));
        UiState.registerLayout(new PanelLayoutBinding("imgly_tool_sprite_duration", SpriteDurationLayouts.spriteDurationPanel));
    }


    /**
     * Empty; calling it triggers the registration.
     */
    public static void configure(StateContext stateHandler) {
    }
}
