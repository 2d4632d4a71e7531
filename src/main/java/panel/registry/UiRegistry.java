/*
 * Maps twelve editor UI classes to their CallRegistry handlers. UI state and menu state get
 * factories, the color option panel gets pipette bindings and the color view holder a factory, and
 * the root view gets a progress sync. The title bar, progress view, tool container and toolbar
 * buttons get factories or bindings. The static initializer adds all entries once, with one shared
 * handler instance per key.
 */
package panel.registry;

import ui.toolbar.ToolMenuLabelButton;
import ui.toolbar.ToolMenuButton;

import java.util.HashMap;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk.ui.widgets.ToolContainer;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;

import app.editor.tools.ColorPipetteToolBindings;

import uistate.UiStateFactory;
import uistate.UiStateMenuFactory;

import viewholders.ColorViewHolderFactory;

import editor.overlay.ProgressSync;
import editor.overlay.ImgLyTitleBarFactory;
import editor.overlay.ProgressViewFactory;
import editor.overlay.ToolContainerFactory;

import ui.toolbar.AcceptButtonBinding;
import ui.toolbar.ToolMenuLabelButtonBinding;
import ui.toolbar.CancelButtonBinding;
import ui.toolbar.ToolMenuButtonBinding;

import app.timeline.CallRegistry;

public class UiRegistry {
    /**
     * Keys match by Class equality, so a subclass of a registered widget finds no handler unless
     * its own Class is added.
     */
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        handlers.put(UiState.class, new UiStateFactory());
        handlers.put(UiStateMenu.class, new UiStateMenuFactory());
        handlers.put(ColorOptionToolPanel.class, new ColorPipetteToolBindings());
        handlers.put(ColorViewHolder.class, new ColorViewHolderFactory());
        handlers.put(EditorRootView.class, new ProgressSync());
        handlers.put(ImgLyTitleBar.class, new ImgLyTitleBarFactory());
        handlers.put(ProgressView.class, new ProgressViewFactory());
        handlers.put(ToolContainer.class, new ToolContainerFactory());
        // Each of the four toolbar button classes below has its own separate binding instance.
        handlers.put(AcceptButton.class, new AcceptButtonBinding());
        handlers.put(ToolMenuLabelButton.class, new ToolMenuLabelButtonBinding());
        handlers.put(CancelButton.class, new CancelButtonBinding());
        handlers.put(ToolMenuButton.class, new ToolMenuButtonBinding());
    }
}
