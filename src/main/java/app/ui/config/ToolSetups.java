/*
 * Registers panel classes for tools that have no setup of their own, then runs each tool module's
 * setup method by reflection with one shared StateContext. Panels are registered first, then the
 * setups run in table order. A class, method or dependency that cannot be found or linked is
 * skipped without notice. A setup that throws stops the whole run.
 */
package app.ui.config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import state.StateContext;
import tools.PanelClassBinding;

/**
 * Runs the setup of every tool module in the build: each registers its panels and layouts and
 * fills its part of the settings; a module that is not in the build is left out.
 */
public final class ToolSetups {

    /**
     * Each entry names a class and a public method taking a StateContext.
     */
    private static final String[][] SETUPS = {
            {"app.ui.config.ThemeSetup", "configure"},
            {"app.ui.config.SmartStickerSetup", "registerStickers"},
            {"app.ui.config.MainMenuSetup", "configureUi"},
            {"app.ui.config.AdjustmentToolSetup", "configure"},
            {"app.ui.config.AudioToolSetup", "configure"},
            {"app.ui.config.BrushToolSetup", "configure"},
            {"app.ui.config.FilterToolSetup", "configure"},
            {"app.ui.config.FocusToolSetup", "configure"},
            {"app.ui.config.FrameToolSetup", "configure"},
            {"app.ui.config.ObviLixToolSetup", "configure"},
            {"app.ui.config.EffectConfigSetup", "registerEffects"},
            {"app.ui.config.OverlayToolSetup", "configure"},
            {"app.ui.config.SpriteDurationToolSetup", "configure"},
            {"app.ui.config.StickerToolSetup", "configure"},
            {"app.ui.config.TextToolSetup", "configure"},
    };

    /**
     * Tools whose module has no setup of its own: tool id and panel class.
     */
    private static final String[][] PANELS = {
            {"imgly_tool_transform", "ly.img.android.pesdk.ui.panels.TransformToolPanel"},
            {"imgly_tool_trim", "ly.img.android.pesdk.ui.panels.VideoTrimToolPanel"},
            {"imgly_tool_composition", "ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel"},
            {"imgly_tool_composition_trim", "ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel"},
            {"imgly_tool_video_library", "ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel"},
    };

    private ToolSetups() {
    }

    public static void configure(StateContext stateContext) {
        for (String[] panel : PANELS) {
            try {
                // LinkageError also covers a class that is present but whose dependencies are not.
                // A found class that does not extend AbstractToolPanel makes asSubclass throw
                // ClassCastException, which propagates.
                UiState.registerPanel(new PanelClassBinding(panel[0], Class.forName(panel[1]).asSubclass(AbstractToolPanel.class)));
            } catch (ClassNotFoundException | LinkageError e) {
                // The tool's module is not in the build.
            }
        }
        for (String[] setup : SETUPS) {
            Method method;
            try {
                // getMethod sees only public methods, and the parameter type must be exactly
                // StateContext.
                method = Class.forName(setup[0]).getMethod(setup[1], StateContext.class);
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
                // Only this entry is skipped; the setups after it still run.
                continue;
            }
            try {
                // The receiver is null, so the method must be static; for an instance method,
                // invoke throws NullPointerException.
                method.invoke(null, stateContext);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // The setup's own exception becomes the cause, and the message names its class;
                // the setups after it do not run.
                throw new IllegalStateException("Setup " + setup[0] + " failed", e.getCause());
            }
        }
    }
}
