/*
 * Connects registry events to a BrushToolPanel target. LAYER_TOUCH_END is a synchrony call that
 * enqueues uiStateCall on reg, and setUiState later hands the current UiStateMenu to
 * onMenuStateChanged. The other six events are main thread calls mapped to updateColorOptions,
 * updateHistoryState or updateLockState. initCall runs handleAllEvents, which checks all seven
 * strings with reg.hasState and replays them as at most three ThreadUtils.runOnMainThread
 * hand-offs plus one enqueue.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class BrushToolBindings implements CallRegistry {
    // region Callbacks
    public static final StateRegistry.StateCallback uiStateCall = (reg, tar) -> BrushToolBindings.setUiState(reg, tar);
    // endregion

    // region Synchrony Calls
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    // endregion

    // region Main Thread Call Map
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // This is the only synchrony entry. The six keys below go in mainThreadCalls, and
        // workerThreadCalls stays empty.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", (reg, tar, syn) -> BrushToolBindings.onLayerTouchEnd(reg, tar, syn));
        mainThreadCalls.put("BrushSettings.COLOR", (reg, tar, syn) -> BrushToolBindings.onBrushColorChanged(reg, tar, syn));
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (reg, tar, syn) -> BrushToolBindings.onHistoryCreated(reg, tar, syn));
        mainThreadCalls.put("HistoryState.REDO", (reg, tar, syn) -> BrushToolBindings.onRedo(reg, tar, syn));
        mainThreadCalls.put("HistoryState.UNDO", (reg, tar, syn) -> BrushToolBindings.onUndo(reg, tar, syn));
        // LAYER_LIST and SELECTED_LAYER both end in updateLockState, and handleAllEvents folds
        // them into a single runnable.
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (reg, tar, syn) -> BrushToolBindings.onLayerListChanged(reg, tar, syn));
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (reg, tar, syn) -> BrushToolBindings.onSelectedLayerChanged(reg, tar, syn));
    }

    // endregion

    // region Worker Thread Call Map
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    // endregion

    // region Init Call
    public static ThreadCall initCall = (reg, tar, syn) -> BrushToolBindings.handleAllEvents(reg, tar, syn);
    // endregion

    // region call handles
    public static void setUiState(StateRegistry reg, Object tar) {
        ((BrushToolPanel) tar).onMenuStateChanged(reg.getState(UiStateMenu.class));
    }

    /**
     * Replays the current registry state into the panel. Each event group yields at most one post:
     * if UNDO and REDO are both present, updateHistoryState is still posted once.
     */
    public static void handleAllEvents(StateRegistry reg, Object tar, boolean syn) {
        BrushToolPanel panel = (BrushToolPanel) tar;
        // The checks run in this order. With every state present, the hand-offs are
        // updateLockState, then updateHistoryState, then the uiStateCall enqueue, then
        // updateColorOptions.
        if (reg.hasState("LayerListSettings.LAYER_LIST") || reg.hasState("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateLockState();
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
        if (
                reg.hasState("HistoryState.UNDO")
                        || reg.hasState("HistoryState.REDO")
                        || reg.hasState("HistoryState.HISTORY_CREATED")
        ) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateHistoryState(reg.getState(HistoryState.class));
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
        if (reg.hasState("EditorShowState.LAYER_TOUCH_END")) {
            // This enqueue is made on the calling thread rather than inside a runnable. It uses
            // the same value 30 and the same shared uiStateCall as onLayerTouchEnd, and setUiState
            // reads UiStateMenu from reg only when that callback runs.
            reg.enqueue(30, panel, uiStateCall);
        }
        if (
                reg.hasState("BrushSettings.COLOR")) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateColorOptions();
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
    }

    public static void onLayerTouchEnd(StateRegistry reg, Object tar, boolean syn) {
        // This handler only enqueues. The panel is not touched here and changes only when the
        // enqueued uiStateCall runs.
        reg.enqueue(30, (BrushToolPanel) tar, uiStateCall);
    }

    public static void onBrushColorChanged(StateRegistry reg, Object tar, boolean syn) {
        ((BrushToolPanel) tar).updateColorOptions();
    }

    public static void onHistoryCreated(StateRegistry reg, Object tar, boolean syn) {
        ((BrushToolPanel) tar).updateHistoryState(reg.getState(HistoryState.class));
    }

    public static void onRedo(StateRegistry reg, Object tar, boolean syn) {
        ((BrushToolPanel) tar).updateHistoryState(reg.getState(HistoryState.class));
    }

    /**
     * The three history handlers are identical apart from their key, and each reads HistoryState
     * from reg at call time.
     */
    public static void onUndo(StateRegistry reg, Object tar, boolean syn) {
        ((BrushToolPanel) tar).updateHistoryState(reg.getState(HistoryState.class));
    }

    public static void onLayerListChanged(StateRegistry reg, Object tar, boolean syn) {
        ((BrushToolPanel) tar).updateLockState();
    }

    public static void onSelectedLayerChanged(StateRegistry reg, Object tar, boolean syn) {
        ((BrushToolPanel) tar).updateLockState();
    }
    // endregion

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        // Each getter returns the shared static field, so every instance exposes the same map
        // objects.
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
