/*
 * Maps ten event strings in mainThreadCalls to MenuToolPanel calls, and uses initCall to replay
 * the same set through handleAllEvents. handleAllEvents tests each string with reg.hasState and
 * hands the matching panel calls to ThreadUtils.runOnMainThread. Tool stack changes never touch
 * the panel directly: they enqueue uiStateCall on reg, and setUiState later passes the current
 * UiStateMenu to onToolStackChanged. The live handler skips that enqueue when syn is true, while
 * the replay path enqueues from inside a main thread runnable. synchronyCalls and
 * workerThreadCalls stay empty.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Routes registry events to a MenuToolPanel target. Seven of the ten events lead to
 * updateQuickOptions; the others go to the background removal calls or the queued UI state
 * callback.
 */
public class MenuToolBindings implements CallRegistry {
    // region Callbacks
    public static final StateRegistry.StateCallback uiStateCall = (reg, tar) -> MenuToolBindings.setUiState(reg, tar);
    // endregion

    // region Synchrony Calls
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    // endregion

    // region Main Thread Call Map
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // REMOVE_BACKGROUND belongs to the updateQuickOptions group, unlike the two
        // BackgroundRemovalState events bound next.
        mainThreadCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", (reg, tar, syn) -> MenuToolBindings.onRemoveBackgroundChanged(reg, tar, syn));
        mainThreadCalls.put("BackgroundRemovalState.IS_SUPPORTED", (reg, tar, syn) -> MenuToolBindings.onBackgroundSupported(reg, tar, syn));
        mainThreadCalls.put("BackgroundRemovalState.IS_UNSUPPORTED", (reg, tar, syn) -> MenuToolBindings.onBackgroundUnsupported(reg, tar, syn));
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (reg, tar, syn) -> MenuToolBindings.onHistoryCreated(reg, tar, syn));
        mainThreadCalls.put("HistoryState.REDO", (reg, tar, syn) -> MenuToolBindings.onRedo(reg, tar, syn));
        mainThreadCalls.put("HistoryState.UNDO", (reg, tar, syn) -> MenuToolBindings.onUndo(reg, tar, syn));
        mainThreadCalls.put("TrimSettings.MUTE_STATE", (reg, tar, syn) -> MenuToolBindings.onMuteChanged(reg, tar, syn));
        // This is the only key whose handler reads syn; see onToolStackChanged.
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (reg, tar, syn) -> MenuToolBindings.onToolStackChanged(reg, tar, syn));
        // Video start and stop lead to the same updateQuickOptions call, so the panel is not told
        // which of the two happened.
        mainThreadCalls.put("VideoState.VIDEO_START", (reg, tar, syn) -> MenuToolBindings.onVideoStarted(reg, tar, syn));
        mainThreadCalls.put("VideoState.VIDEO_STOP", (reg, tar, syn) -> MenuToolBindings.onVideoStopped(reg, tar, syn));
    }
    // endregion

    // region Worker Thread Call Map
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    // endregion

    // region Init Call
    public static ThreadCall initCall = (reg, tar, syn) -> MenuToolBindings.handleAllEvents(reg, tar, syn);
    // endregion

    public static void handleAllEvents(StateRegistry reg, Object tar, boolean syn) {
        // The check order fixes the hand-off order: supported, unsupported, the tool stack
        // runnable, then updateQuickOptions.
        MenuToolPanel panel = (MenuToolPanel) tar;
        // The supported and unsupported checks are independent. If both states are present, both
        // calls are posted, the supported one first.
        if (
                reg.hasState("BackgroundRemovalState.IS_SUPPORTED")) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.onBackgroundRemovalSupported();
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
        if (
                reg.hasState("BackgroundRemovalState.IS_UNSUPPORTED")) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.onBackgroundRemovalUnsupported();
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
        if (
                reg.hasState("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // The enqueue runs inside the main thread runnable, so it happens after the
                    // hand-off. No syn check guards it on this path, unlike onToolStackChanged.
                    reg.enqueue(30, panel, getUiStateCall());
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
        // Seven events share one updateQuickOptions post, so any mix of them gives a single call
        // per init pass.
        if (
                reg.hasState("HistoryState.UNDO")
                        || reg.hasState("HistoryState.REDO")
                        || reg.hasState("HistoryState.HISTORY_CREATED")
                        || reg.hasState("TrimSettings.MUTE_STATE")
                        || reg.hasState("VideoState.VIDEO_START")
                        || reg.hasState("VideoState.VIDEO_STOP")
                        || reg.hasState("BackgroundRemovalSettings.REMOVE_BACKGROUND")
        ) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateQuickOptions();
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
    }

    /**
     * This calls the panel directly, with no ThreadUtils hand-off; the replay path in
     * handleAllEvents posts the same call instead.
     */
    public static void onBackgroundSupported(StateRegistry reg, Object tar, boolean syn) {
        ((MenuToolPanel) tar).onBackgroundRemovalSupported();
    }

    public static void onBackgroundUnsupported(StateRegistry reg, Object tar, boolean syn) {
        ((MenuToolPanel) tar).onBackgroundRemovalUnsupported();
    }

    /**
     * The history, mute, video start, video stop and remove background handlers all reduce to
     * updateQuickOptions and read no state.
     */
    public static void onHistoryCreated(StateRegistry reg, Object tar, boolean syn) {
        ((MenuToolPanel) tar).updateQuickOptions();
    }

    public static void onRedo(StateRegistry reg, Object tar, boolean syn) {
        ((MenuToolPanel) tar).updateQuickOptions();
    }

    public static void onUndo(StateRegistry reg, Object tar, boolean syn) {
        ((MenuToolPanel) tar).updateQuickOptions();
    }

    public static void onMuteChanged(StateRegistry reg, Object tar, boolean syn) {
        ((MenuToolPanel) tar).updateQuickOptions();
    }

    public static void onToolStackChanged(StateRegistry reg, Object tar, boolean syn) {
        MenuToolPanel panel = (MenuToolPanel) tar;
        // When syn is true the handler returns before enqueuing, so uiStateCall is not scheduled
        // for that call.
        if (syn) {
            return;
        }
        // This enqueue uses the value 30, the same as the replay path, so both routes schedule the
        // same callback in the same way.
        reg.enqueue(30, panel, uiStateCall);
    }

    public static void onVideoStarted(StateRegistry reg, Object tar, boolean syn) {
        ((MenuToolPanel) tar).updateQuickOptions();
    }

    public static void onVideoStopped(StateRegistry reg, Object tar, boolean syn) {
        ((MenuToolPanel) tar).updateQuickOptions();
    }

    public static void onRemoveBackgroundChanged(StateRegistry reg, Object tar, boolean syn) {
        ((MenuToolPanel) tar).updateQuickOptions();
    }

    /**
     * UiStateMenu is read from reg when the callback runs, so the panel gets the menu state
     * current at that moment rather than at enqueue time.
     */
    public static void setUiState(StateRegistry reg, Object tar) {
        ((MenuToolPanel) tar).onToolStackChanged(reg.getState(UiStateMenu.class));
    }

    /**
     * The runnable in handleAllEvents uses this to reach uiStateCall. It returns the same static
     * instance that onToolStackChanged enqueues.
     */
    public static StateRegistry.StateCallback getUiStateCall() {
        return uiStateCall;
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        // The getters return the shared static maps themselves, so changes made through them
        // affect every instance.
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
