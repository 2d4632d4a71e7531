package coreui;

/**
 * Layout of the main menu panel.
 */
public final class MainLayouts {
    public static final int mainMenuPanel = ui.res.R.layout.imgly_panel_tool_main_menu;

    private MainLayouts() {
    }
}
