/*
 * Maps editor state keys to update calls on a FrameOptionToolPanel, with every live handler in
 * mainThreadCalls and the synchrony and worker maps left empty. Each handler casts the untyped
 * panel argument to FrameOptionToolPanel and reads the state it needs from the registry, so a
 * registry must be paired with that panel type. initCall is the replay path. When the registry
 * already holds some keys, it posts the matching panel updates to the main thread and merges keys
 * that lead to the same call.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class FrameOptionPanelBindings implements CallRegistry {

    /**
     * Reads UiStateMenu from the registry when it is invoked, so a queued call sees the state
     * current at that moment.
     */
    public static final StateRegistry.StateCallback applyMenuStateCall = (registry, panel) -> {
        ((FrameOptionToolPanel) panel).onMenuStateChanged(registry.getState(UiStateMenu.class));
    };
    /**
     * Static accessor used from the anonymous MainThreadRunnable in initCall; it returns the same
     * shared instance as applyMenuStateCall.
     */
    public static StateRegistry.StateCallback getApplyMenuStateCall() {
        return applyMenuStateCall;
    }
    /**
     * Static and shared by every instance; the getters below return these maps themselves, so a
     * change made through a getter reaches all instances.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<String, ThreadCall>();

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<String, ThreadCall>();

    static {
        mainThreadCalls.put("FrameSettings.FRAME_CONFIG", (registry, panel, initial) -> {
            ((FrameOptionToolPanel) panel).refresh();
        });
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (registry, panel, initial) -> {
            ((FrameOptionToolPanel) panel).updateHistoryState(registry.getState(HistoryState.class));
        });
        // Undo and redo also call updateSliderValue after updateHistoryState, which
        // HISTORY_CREATED does not; initCall replays only updateHistoryState for these keys.
        mainThreadCalls.put("HistoryState.REDO", (registry, panel, initial) -> {
            ((FrameOptionToolPanel) panel).updateHistoryState(registry.getState(HistoryState.class));
            ((FrameOptionToolPanel) panel).updateSliderValue();
        });
        mainThreadCalls.put("HistoryState.UNDO", (registry, panel, initial) -> {
            ((FrameOptionToolPanel) panel).updateHistoryState(registry.getState(HistoryState.class));
            ((FrameOptionToolPanel) panel).updateSliderValue();
        });
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (registry, panel, initial) -> {
            ((FrameOptionToolPanel) panel).updateOptionStates();
        });
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (registry, panel, initial) -> {
            ((FrameOptionToolPanel) panel).updateOptionStates();
        });
        // When initial is true nothing is enqueued; otherwise applyMenuStateCall is queued through
        // registry.enqueue rather than run at once.
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (registry, panel, initial) -> {
            if (initial) {
                return;
            }
            registry.enqueue(30, (FrameOptionToolPanel) panel, applyMenuStateCall);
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

    /**
     * Each branch posts its own runnable through ThreadUtils.runOnMainThread, so the panel is
     * touched on the main thread. With all keys present they are posted in the order history,
     * options, refresh, menu.
     */
    public static ThreadCall initCall = (registry, _p, initial) -> {
        final FrameOptionToolPanel panel = (FrameOptionToolPanel) _p;

        if (registry.hasState("HistoryState.UNDO") || registry.hasState("HistoryState.REDO") || registry.hasState("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateHistoryState(registry.getState(HistoryState.class));
                }
            });
        }
        // Both layer list keys lead to one updateOptionStates call, so it runs once even if both states are
        // present.
        if (registry.hasState("LayerListSettings.LAYER_LIST") || registry.hasState("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateOptionStates();
                }
            });
        }
        if (registry.hasState("FrameSettings.FRAME_CONFIG")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.refresh();
                }
            });
        }
        // Unlike the live TOOL_STACK_CHANGED handler, this branch does not look at initial, so
        // replay queues applyMenuStateCall whenever the key is present, from inside a main-thread
        // runnable.
        if (registry.hasState("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    registry.enqueue(30, panel, FrameOptionPanelBindings.getApplyMenuStateCall());
                }
            });
        }
    };

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }
}
