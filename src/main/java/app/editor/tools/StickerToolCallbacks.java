package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.f_2;
import app.timeline.g_2;

/**
 * Routes named state events to StickerOptionToolPanel methods. Every handler and initCall cast the
 * tag to StickerOptionToolPanel, so any other tag fails with ClassCastException on its first
 * event.
 */
public class StickerToolCallbacks implements f_2 {
    /**
     * The two lambdas differ only in the panel method that receives the UiStateMenu: z here, a0 in
     * stackUpdateCall.
     */
    public final static g_2.a_2 stackChangedCall = (stateRegistry, tag) -> ((StickerOptionToolPanel) tag).z(stateRegistry.c(UiStateMenu.class));
    public final static g_2.a_2 stackUpdateCall = (stateRegistry, tag) -> ((StickerOptionToolPanel) tag).a0(stateRegistry.c(UiStateMenu.class));

    @Override
    public Map<String, f_2.a_2> getSynchronyCalls() {
        return synchronousCalls;
    }

    /**
     * These maps are static and the getters return them as they are, so all instances share them
     * and a change made through a returned Map is seen by all.
     */
    public final static HashMap<String, f_2.a_2> synchronousCalls = new HashMap<>();

    public final static HashMap<String, f_2.a_2> mainThreadCalls = new HashMap<>();

    static {
        synchronousCalls.put("EditorShowState.LAYER_TOUCH_END", (stateRegistry, tag, hasChanged) -> {
            stateRegistry.d(30, (StickerOptionToolPanel) tag, stackUpdateCall);
        });

        // This uses the same handler as LAYER_TOUCH_END: both pass stackUpdateCall, while
        // TOOL_STACK_CHANGED passes stackChangedCall.
        synchronousCalls.put("LayerListSettings.RESELECTED_LAYER", (stateRegistry, tag, hasChanged) -> {
            stateRegistry.d(30, (StickerOptionToolPanel) tag, stackUpdateCall);
        });

        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).T(stateRegistry.c(HistoryState.class));
        });

        // T runs before q0, and initCall posts them in the same order.
        mainThreadCalls.put("HistoryState.REDO", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).T(stateRegistry.c(HistoryState.class));
            ((StickerOptionToolPanel) tag).q0();
        });

        mainThreadCalls.put("HistoryState.UNDO", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).T(stateRegistry.c(HistoryState.class));
            ((StickerOptionToolPanel) tag).q0();
        });

        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).O();
        });

        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).O();
        });

        mainThreadCalls.put("ImageStickerLayerSettings.CONFIG", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).Q();
        });

        mainThreadCalls.put("ImageStickerLayerSettings.REMOVE_BACKGROUND", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).P();
        });

        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).n0();
        });

        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).n0();
        });

        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).V();
        });

        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).V();
        });

        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateRegistry, tag, hasChanged) -> {
            stateRegistry.d(30, (StickerOptionToolPanel) tag, stackChangedCall);
        });

    }

    @Override
    public Map<String, f_2.a_2> getMainThreadCalls() {
        return mainThreadCalls;
    }

    public final static HashMap<String, f_2.a_2> workerThreadCalls = new HashMap<>();



    @Override
    public Map<String, f_2.a_2> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    /**
     * Mirrors the map entries: for each event name that stateRegistry.a accepts, the matching
     * handler body runs once. The mainThreadCalls entries are posted through
     * ThreadUtils.runOnMainThread, and the synchronousCalls entries run inline at the end. A new
     * map entry needs a matching check here.
     */
    public static f_2.a_2 initCall = (stateRegistry, handler, hasChanged) -> {
        StickerOptionToolPanel panel = (StickerOptionToolPanel) handler;

        if (stateRegistry.a("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED") || stateRegistry.a("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.O();
                }
            });
        }

        if (stateRegistry.a("ImageStickerLayerSettings.REMOVE_BACKGROUND")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.P();
                }
            });
        }

        if (stateRegistry.a("HistoryState.UNDO") || stateRegistry.a("HistoryState.REDO") || stateRegistry.a("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.T(stateRegistry.c(HistoryState.class));
                }
            });
        }


        if (stateRegistry.a("LayerListSettings.LAYER_LIST") || stateRegistry.a("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.V();
                }
            });
        }

        // This is posted rather than run inline because the event is registered in
        // mainThreadCalls.
        if (stateRegistry.a("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    stateRegistry.d(30, panel, stackChangedCall);
                }
            });
        }

        // This block stays after the T block so that q0 is posted after T, as in the UNDO and REDO
        // entries.
        if (stateRegistry.a("HistoryState.REDO") || stateRegistry.a("HistoryState.UNDO")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.q0();
                }
            });
        }

        if (stateRegistry.a("ImageStickerLayerSettings.CONFIG")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.Q();
                }
            });
        }

        if (stateRegistry.a("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR") || stateRegistry.a("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.n0();
                }
            });
        }


        // Called inline, like the synchronousCalls entries for these two events.
        if (stateRegistry.a("EditorShowState.LAYER_TOUCH_END") || stateRegistry.a("LayerListSettings.RESELECTED_LAYER")) {
             stateRegistry.d(30, panel, stackUpdateCall);
        }
    };

    @Override
    public f_2.a_2 getInitCall() {
        return initCall;
    }
}
