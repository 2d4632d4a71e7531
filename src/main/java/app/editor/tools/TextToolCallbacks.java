package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.f_2;
import app.timeline.g_2;

/**
 * Routes named state events to TextOptionToolPanel methods, and every handler casts the tag to
 * TextOptionToolPanel.
 */
public class TextToolCallbacks implements f_2 {
    public final static g_2.a_2 stackChangedCall = (stateRegistry, tag) -> ((TextOptionToolPanel) tag).I(stateRegistry.c(UiStateMenu.class));
    public final static g_2.a_2 stackUpdateCall = (stateRegistry, tag) -> ((TextOptionToolPanel) tag).u(stateRegistry.c(UiStateMenu.class));

    @Override
    public Map<String, f_2.a_2> getSynchronyCalls() {
        return synchronousCalls;
    }

    public final static HashMap<String, f_2.a_2> synchronousCalls = new HashMap<>();

    public final static HashMap<String, f_2.a_2> mainThreadCalls = new HashMap<>();

    static {
        // This passes stackChangedCall, while TOOL_STACK_CHANGED below passes stackUpdateCall.
        // StickerToolCallbacks pairs them the other way round.
        synchronousCalls.put("EditorShowState.LAYER_TOUCH_END", (stateRegistry, tag, hasChanged) -> {
            stateRegistry.d(30, (TextOptionToolPanel) tag, stackChangedCall);
        });

        synchronousCalls.put("TextLayerSettings.CONFIG", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).Q();
        });

        // initCall has no check for this event, so A() only runs from this entry.
        mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).A();
        });

        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).B(stateRegistry.c(HistoryState.class));
        });

        mainThreadCalls.put("HistoryState.REDO", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).B(stateRegistry.c(HistoryState.class));
        });

        mainThreadCalls.put("HistoryState.UNDO", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).B(stateRegistry.c(HistoryState.class));
        });

        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).E();
        });

        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).E();
        });

        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateRegistry, tag, hasChanged) -> {
            stateRegistry.d(30, (TextOptionToolPanel) tag, stackUpdateCall);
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
     * Replays the handlers for every event name that stateRegistry.a accepts. The two
     * synchronousCalls events, LAYER_TOUCH_END and CONFIG, run inline and are checked first. The
     * mainThreadCalls events are posted with ThreadUtils.runOnMainThread.
     */
    public static f_2.a_2 initCall = (stateRegistry, handler, hasChanged) -> {
        TextOptionToolPanel panel = (TextOptionToolPanel) handler;

        if (stateRegistry.a("EditorShowState.LAYER_TOUCH_END")) {
            stateRegistry.d(30, panel, stackChangedCall);
        }

        if (stateRegistry.a("TextLayerSettings.CONFIG")) {
            panel.Q();
        }

        // Only B is posted here, because no second call follows UNDO or REDO, unlike the sticker
        // tool.
        if (stateRegistry.a("HistoryState.UNDO") || stateRegistry.a("HistoryState.REDO") || stateRegistry.a("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.B(stateRegistry.c(HistoryState.class));
                }
            });
        }


        if (stateRegistry.a("LayerListSettings.LAYER_LIST") || stateRegistry.a("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.E();
                }
            });
        }

        if (stateRegistry.a("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    stateRegistry.d(30, panel, stackUpdateCall);
                }
            });
        }

    };



    @Override
    public f_2.a_2 getInitCall() {
        return initCall;
    }
}
