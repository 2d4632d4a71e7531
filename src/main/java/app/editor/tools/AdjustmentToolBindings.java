/*
 * Connects registry events to an AdjustmentToolPanel target. The four event strings in
 * mainThreadCalls each call one panel method directly. initCall runs handleAllEvents, which checks
 * the same strings with reg.hasState and hands the matching panel calls to
 * ThreadUtils.runOnMainThread. All three HistoryState events lead to updateHistoryState, and the
 * revert event leads to updateSliderValue. synchronyCalls and workerThreadCalls stay empty, and
 * the getters return the same static maps to every instance.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class AdjustmentToolBindings implements CallRegistry {
    // region Synchrony Calls
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    // endregion

    // region Main Thread Call Map
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // These keys must match the strings tested in handleAllEvents character for character. An
        // event added here is replayed at init only if a matching hasState check is also added
        // there.
        mainThreadCalls.put("ColorAdjustmentSettings.STATE_REVERTED", (reg, tar, syn) -> AdjustmentToolBindings.onStateReverted(reg, tar, syn));
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (reg, tar, syn) -> AdjustmentToolBindings.onHistoryCreated(reg, tar, syn));
        mainThreadCalls.put("HistoryState.REDO", (reg, tar, syn) -> AdjustmentToolBindings.onRedo(reg, tar, syn));
        mainThreadCalls.put("HistoryState.UNDO", (reg, tar, syn) -> AdjustmentToolBindings.onUndo(reg, tar, syn));
    }
    // endregion

    // region Worker Thread Call Map
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    // endregion

    // region Init Call
    public static ThreadCall initCall = (reg, tar, syn) -> AdjustmentToolBindings.handleAllEvents(reg, tar, syn);
    // endregion

    // region call handles
    public static void handleAllEvents(StateRegistry reg, Object tar, boolean syn) {
        // The cast throws ClassCastException when the target is not an AdjustmentToolPanel, before
        // any state is checked.
        AdjustmentToolPanel panel = (AdjustmentToolPanel) tar;
        // The three history events collapse into one updateHistoryState call per init pass. The two
        // checks are independent, so a revert present alongside history posts both
        // updateHistoryState and updateSliderValue.
        if (
                reg.hasState("HistoryState.UNDO")
                        || reg.hasState("HistoryState.REDO")
                        || reg.hasState("HistoryState.HISTORY_CREATED")
        ) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // HistoryState is read from reg when the runnable runs, not when it is handed
                    // over, so the panel gets the registry's value at that later point.
                    panel.updateHistoryState(reg.getState(HistoryState.class));
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
        if (
                reg.hasState("ColorAdjustmentSettings.STATE_REVERTED")) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateSliderValue();
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
    }

    public static void onStateReverted(StateRegistry reg, Object tar, boolean syn) {
        ((AdjustmentToolPanel) tar).updateSliderValue();
    }

    /**
     * Each history handler reads the current HistoryState itself. onHistoryCreated, onRedo and
     * onUndo therefore make the same call and differ only in the key that selects them.
     */
    public static void onHistoryCreated(StateRegistry reg, Object tar, boolean syn) {
        ((AdjustmentToolPanel) tar).updateHistoryState(reg.getState(HistoryState.class));
    }

    public static void onRedo(StateRegistry reg, Object tar, boolean syn) {
        ((AdjustmentToolPanel) tar).updateHistoryState(reg.getState(HistoryState.class));
    }

    public static void onUndo(StateRegistry reg, Object tar, boolean syn) {
        ((AdjustmentToolPanel) tar).updateHistoryState(reg.getState(HistoryState.class));
    }
    // endregion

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

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }

}
