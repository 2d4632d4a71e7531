/*
 * Maps seventeen editor classes to their CallRegistry handlers in one static map. Model state
 * classes get call handlers, Rox operations get dirty or load handlers, and layer, overlay, theme
 * and texture view classes get factories or dispatchers. The initializer adds every entry once
 * when the class is first initialized, and each handler is a single instance shared by all
 * lookups. Every key is distinct, so no put replaces another.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;

import app.statesync.CropOverlay;
import app.statesync.AspectRotationDispatcher;

import statehandlers.TransformEditorCalls;
import statehandlers.HistoryStateCalls;
import statehandlers.LayerListCalls;
import statehandlers.LoadStateCalls;
import statehandlers.TransformSettingsCalls;
import statehandlers.VideoStateCalls;

import render.dirtyflags.CropMaskDirtyHandler;
import render.dirtyflags.LayerCombineDirtyHandler;
import render.dirtyflags.LoadHandler;
import render.dirtyflags.ScreenDirtyHandler;
import render.dirtyflags.WatermarkDirtyHandler;

import editorstate.EditorStateFactory;

import layers.ColorPipetteController;
import layers.MaskFactory;
import ly.img.android.pesdk.backend.layer.base.LayerBase;
import layers.LayerFactory;

import view.ThemeKey;
import theme.ThemeFactory;

import ui.view.ManagedTextureView;
import ui.view.PolicyFactory;

import app.timeline.CallRegistry;

public class StateRegistry {
    /**
     * Lookups match keys by Class equality, so a subclass of a registered class, such as one of
     * LayerBase, finds no entry unless its own Class is added.
     */
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        // Adding a key that is already present replaces its handler, because HashMap.put keeps
        // only the last value.
        handlers.put(EditorSaveState.class, new EditorStateFactory());
        handlers.put(CropOverlay.class, new AspectRotationDispatcher());
        handlers.put(ColorPipetteController.class, new MaskFactory());
        handlers.put(LayerBase.class, new LayerFactory());
        handlers.put(EditorShowState.class, new TransformEditorCalls());
        handlers.put(HistoryState.class, new HistoryStateCalls());
        handlers.put(LayerListSettings.class, new LayerListCalls());
        handlers.put(LoadState.class, new LoadStateCalls());
        handlers.put(TransformSettings.class, new TransformSettingsCalls());
        handlers.put(VideoState.class, new VideoStateCalls());
        // The five Rox operation entries below each pair an operation class with its own handler
        // instance.
        handlers.put(RoxCropMaskOperation.class, new CropMaskDirtyHandler());
        handlers.put(RoxLayerCombineOperation.class, new LayerCombineDirtyHandler());
        handlers.put(RoxLoadOperation.class, new LoadHandler());
        handlers.put(RoxScreenOperation.class, new ScreenDirtyHandler());
        handlers.put(RoxWatermarkOperation.class, new WatermarkDirtyHandler());
        // Theme and texture view keys share this map with the state classes, so one table serves
        // all of these lookups.
        handlers.put(ThemeKey.class, new ThemeFactory());
        handlers.put(ManagedTextureView.class, new PolicyFactory());
    }
}
