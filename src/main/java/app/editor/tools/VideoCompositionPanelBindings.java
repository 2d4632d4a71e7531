/*
 * Wires trim, composition, history, menu and playback state keys to a VideoCompositionToolPanel.
 * Trim times and composition list changes go through synchronyCalls, where each handler queues
 * saveStateCall with 100 as its first argument, so onSaveState runs through registry.enqueue. The
 * main-thread map refreshes labels and menu state. History, mute and video start or stop keys all
 * feed onMenuChanged with HistoryState, and playback and trim time keys all feed updateTimeLabels.
 * initCall replays those two groups for the keys the registry already holds.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class VideoCompositionPanelBindings implements CallRegistry {

    /**
     * Reads no state and only calls onSaveState on the panel when the queued call fires.
     */
    public static final StateRegistry.StateCallback saveStateCall = (registry, panel) -> {
        ((VideoCompositionToolPanel) panel).onSaveState();
    };
    /**
     * Every entry here queues the same saveStateCall. A trim edit that fires both START_TIME and
     * END_TIME therefore leads to two enqueue calls with the same panel and callback.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<String, ThreadCall>();

    static {
        // END_TIME and START_TIME also have main-thread entries that call updateTimeLabels. This
        // entry only enqueues saveStateCall and skips when initial is true.
        synchronyCalls.put("TrimSettings.END_TIME", (registry, panel, initial) -> {
            if (initial) {
                return;
            }
            registry.enqueue(100, (VideoCompositionToolPanel) panel, saveStateCall);
        });
        synchronyCalls.put("TrimSettings.START_TIME", (registry, panel, initial) -> {
            if (initial) {
                return;
            }
            registry.enqueue(100, (VideoCompositionToolPanel) panel, saveStateCall);
        });
        // No synchrony handler acts when initial is true, and initCall enqueues nothing for these
        // keys, so saveStateCall comes from this class only on later changes.
        synchronyCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", (registry, panel, initial) -> {
            if (initial) {
                return;
            }
            registry.enqueue(100, (VideoCompositionToolPanel) panel, saveStateCall);
        });
        synchronyCalls.put("VideoCompositionSettings.VIDEO_START_TIME", (registry, panel, initial) -> {
            if (initial) {
                return;
            }
            registry.enqueue(100, (VideoCompositionToolPanel) panel, saveStateCall);
        });
    }

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<String, ThreadCall>();

    static {
        // All three history keys pass HistoryState to onMenuChanged. MUTE_STATE, VIDEO_START and
        // VIDEO_STOP below do the same and read HistoryState rather than their own state.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (registry, panel, initial) -> {
            ((VideoCompositionToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("HistoryState.REDO", (registry, panel, initial) -> {
            ((VideoCompositionToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("HistoryState.UNDO", (registry, panel, initial) -> {
            ((VideoCompositionToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("TrimSettings.END_TIME", (registry, panel, initial) -> {
            ((VideoCompositionToolPanel) panel).updateTimeLabels();
        });
        mainThreadCalls.put("TrimSettings.MUTE_STATE", (registry, panel, initial) -> {
            ((VideoCompositionToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("TrimSettings.START_TIME", (registry, panel, initial) -> {
            ((VideoCompositionToolPanel) panel).updateTimeLabels();
        });
        // Ignored when initial is true, and initCall has no branch for this key, so
        // onMenuStateChanged runs only for later tool stack changes.
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (registry, panel, initial) -> {
            if (initial) {
                return;
            }
            ((VideoCompositionToolPanel) panel).onMenuStateChanged(registry.getState(UiStateMenu.class));
        });
        // Playback position updates share updateTimeLabels with the trim time keys, so the labels
        // follow both playback and trim edits.
        mainThreadCalls.put("VideoState.PRESENTATION_TIME", (registry, panel, initial) -> {
            ((VideoCompositionToolPanel) panel).updateTimeLabels();
        });
        mainThreadCalls.put("VideoState.VIDEO_START", (registry, panel, initial) -> {
            ((VideoCompositionToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("VideoState.VIDEO_STOP", (registry, panel, initial) -> {
            ((VideoCompositionToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
        });
    }

    /**
     * Empty; getWorkerThreadCalls returns it unchanged, and it is shared with every instance like
     * the other two maps.
     */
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
     * The cast runs first, so a mismatched panel type fails even when no listed key is present.
     * The onMenuChanged runnable is posted before the label one.
     */
    public static ThreadCall initCall = (registry, _p, initial) -> {
        final VideoCompositionToolPanel panel = (VideoCompositionToolPanel) _p;

        // Six keys collapse into a single onMenuChanged call. With UNDO and VIDEO_STOP both
        // present the panel still updates once, with HistoryState read inside the runnable.
        if (registry.hasState("HistoryState.UNDO") || registry.hasState("HistoryState.REDO") || registry.hasState("HistoryState.HISTORY_CREATED") || registry.hasState("TrimSettings.MUTE_STATE") || registry.hasState("VideoState.VIDEO_START") || registry.hasState("VideoState.VIDEO_STOP")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.onMenuChanged(registry.getState(HistoryState.class));
                }
            });
        }
        // Same updateTimeLabels call as the live PRESENTATION_TIME and trim time handlers, run once
        // for any of the three keys.
        if (registry.hasState("VideoState.PRESENTATION_TIME") || registry.hasState("TrimSettings.START_TIME") || registry.hasState("TrimSettings.END_TIME")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateTimeLabels();
                }
            });
        }
    };

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }
}
