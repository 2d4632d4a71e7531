/*
 * Routes editor state keys to an ObviLixOptionToolPanel through synchronyCalls and
 * mainThreadCalls, with workerThreadCalls left empty. Two menu callbacks are queued through
 * registry.enqueue: applyMenuStateCall after a layer touch ends and refreshMenuStateCall after a
 * tool stack change. initCall replays the keys the registry already holds. It handles the two
 * synchrony keys directly on its calling thread and wraps the rest in main-thread runnables,
 * merging keys that share a panel call.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Binds state events of ObviLixOptionToolPanel to panel calls, split by the thread they run on.
 * initCall replays the calls for states the registry already holds.
 */
public class ObviLixPanelBindings implements CallRegistry {

    /**
     * Queued from the LAYER_TOUCH_END handler and its initCall branch. It passes UiStateMenu to
     * onMenuStateChanged, while refreshMenuStateCall passes the same state to
     * onMenuVisibilityChanged.
     */
    public static final StateRegistry.StateCallback applyMenuStateCall = (registry, panel) -> {
        ((ObviLixOptionToolPanel) panel).onMenuStateChanged(registry.getState(UiStateMenu.class));
    };
    public static final StateRegistry.StateCallback refreshMenuStateCall = (registry, panel) -> {
        ((ObviLixOptionToolPanel) panel).onMenuVisibilityChanged(registry.getState(UiStateMenu.class));
    };
    /**
     * Only refreshMenuStateCall has an accessor; initCall uses it inside its anonymous runnable,
     * while applyMenuStateCall is read as a plain field.
     */
    public static StateRegistry.StateCallback getRefreshMenuStateCall() {
        return refreshMenuStateCall;
    }
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<String, ThreadCall>();

    static {
        // Has no initial check, unlike the TOOL_STACK_CHANGED handler, so the menu state callback
        // is queued on the first delivery too.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", (registry, panel, initial) -> {
            registry.enqueue(30, (ObviLixOptionToolPanel) panel, applyMenuStateCall);
        });
        synchronyCalls.put("ObviLixLayerSettings.CONFIG", (registry, panel, initial) -> {
            ((ObviLixOptionToolPanel) panel).setSelection();
        });
    }

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<String, ThreadCall>();

    static {
        // initCall has no branch for this key, so onDesignChanged runs only on live double-tap
        // events.
        mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", (registry, panel, initial) -> {
            ((ObviLixOptionToolPanel) panel).onDesignChanged();
        });
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (registry, panel, initial) -> {
            ((ObviLixOptionToolPanel) panel).updateHistoryOptions(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("HistoryState.REDO", (registry, panel, initial) -> {
            ((ObviLixOptionToolPanel) panel).updateHistoryOptions(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("HistoryState.UNDO", (registry, panel, initial) -> {
            ((ObviLixOptionToolPanel) panel).updateHistoryOptions(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (registry, panel, initial) -> {
            ((ObviLixOptionToolPanel) panel).updateToggleOptions();
        });
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (registry, panel, initial) -> {
            ((ObviLixOptionToolPanel) panel).updateToggleOptions();
        });
        // Skips when initial is true; later changes queue refreshMenuStateCall with 30, the same
        // first argument the touch-end handler passes.
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (registry, panel, initial) -> {
            if (initial) {
                return;
            }
            registry.enqueue(30, (ObviLixOptionToolPanel) panel, refreshMenuStateCall);
        });
    }

    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<String, ThreadCall>();

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    public static ThreadCall initCall = (registry, _p, initial) -> {
        final ObviLixOptionToolPanel panel = (ObviLixOptionToolPanel) _p;

        // These two branches run on the thread that invoked initCall, without runOnMainThread, in
        // line with their entries sitting in synchronyCalls rather than mainThreadCalls.
        if (registry.hasState("EditorShowState.LAYER_TOUCH_END")) {
            registry.enqueue(30, panel, applyMenuStateCall);
        }
        if (registry.hasState("ObviLixLayerSettings.CONFIG")) {
            panel.setSelection();
        }
        // All three history keys lead to a single updateHistoryOptions call, so it runs once even when all of them
        // are present.
        if (registry.hasState("HistoryState.UNDO") || registry.hasState("HistoryState.REDO") || registry.hasState("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateHistoryOptions(registry.getState(HistoryState.class));
                }
            });
        }
        if (registry.hasState("LayerListSettings.LAYER_LIST") || registry.hasState("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateToggleOptions();
                }
            });
        }
        // This branch ignores initial and queues refreshMenuStateCall from a main-thread runnable
        // whenever the key is present, whereas the live handler skips initial deliveries.
        if (registry.hasState("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    registry.enqueue(30, panel, ObviLixPanelBindings.getRefreshMenuStateCall());
                }
            });
        }
    };

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }
}
