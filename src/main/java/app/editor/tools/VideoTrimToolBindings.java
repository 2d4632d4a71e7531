/*
 * Binds nine event strings in mainThreadCalls to a VideoCompositionTrimToolPanel, and initCall
 * replays them through handleAllEvents as at most two ThreadUtils.runOnMainThread hand-offs.
 * History, mute and video start or stop events all call onMenuChanged with the current
 * HistoryState from reg, even the ones that are not history events. Presentation time and the two
 * trim bounds call updateTimeLabels with no argument. synchronyCalls and workerThreadCalls stay
 * empty, and the getters return the same static maps to every instance.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Routes registry events to a VideoCompositionTrimToolPanel target. Nine event strings feed only
 * two panel calls, onMenuChanged and updateTimeLabels.
 */
public class VideoTrimToolBindings implements CallRegistry {

    // region Synchrony Calls
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    // endregion

    // region Main Thread Call Map
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // handleAllEvents checks these keys again by name. A key added here without a matching
        // hasState check there is left out of the init replay.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (reg, tar, syn) -> VideoTrimToolBindings.onHistoryCreated(reg, tar, syn));
        mainThreadCalls.put("HistoryState.REDO", (reg, tar, syn) -> VideoTrimToolBindings.onRedo(reg, tar, syn));
        mainThreadCalls.put("HistoryState.UNDO", (reg, tar, syn) -> VideoTrimToolBindings.onUndo(reg, tar, syn));
        mainThreadCalls.put("TrimSettings.END_TIME", (reg, tar, syn) -> VideoTrimToolBindings.onEndTimeChanged(reg, tar, syn));
        // MUTE_STATE goes to onMenuChanged, not to the time labels, so it joins the history group
        // in the replay.
        mainThreadCalls.put("TrimSettings.MUTE_STATE", (reg, tar, syn) -> VideoTrimToolBindings.onMuteChanged(reg, tar, syn));
        mainThreadCalls.put("TrimSettings.START_TIME", (reg, tar, syn) -> VideoTrimToolBindings.onStartTimeChanged(reg, tar, syn));
        // PRESENTATION_TIME is the only VideoState key that updates the time labels; VIDEO_START
        // and VIDEO_STOP go to onMenuChanged.
        mainThreadCalls.put("VideoState.PRESENTATION_TIME", (reg, tar, syn) -> VideoTrimToolBindings.onPresentationTimeChanged(reg, tar, syn));
        mainThreadCalls.put("VideoState.VIDEO_START", (reg, tar, syn) -> VideoTrimToolBindings.onVideoStart(reg, tar, syn));
        mainThreadCalls.put("VideoState.VIDEO_STOP", (reg, tar, syn) -> VideoTrimToolBindings.onVideoStop(reg, tar, syn));
    }
    // endregion

    // region Worker Thread Call Map
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    // endregion

    // region Init Call
    public static ThreadCall initCall = (reg, tar, syn) -> VideoTrimToolBindings.handleAllEvents(reg, tar, syn);
    // endregion

    // region call handles
    public static void handleAllEvents(StateRegistry reg, Object tar, boolean syn) {
        // With every state present, onMenuChanged is handed off first and updateTimeLabels second,
        // each exactly once.
        VideoCompositionTrimToolPanel panel = (VideoCompositionTrimToolPanel) tar;
        if (
                reg.hasState("HistoryState.UNDO")
                        || reg.hasState("HistoryState.REDO")
                        || reg.hasState("HistoryState.HISTORY_CREATED")
                        || reg.hasState("TrimSettings.MUTE_STATE")
                        || reg.hasState("VideoState.VIDEO_START")
                        || reg.hasState("VideoState.VIDEO_STOP")
        ) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // HistoryState is fetched from reg when the runnable runs, so the panel sees
                    // any change made between the hand-off and the run.
                    panel.onMenuChanged(reg.getState(HistoryState.class));
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
        // Presentation time and both trim bounds all end in updateTimeLabels, posted once when any
        // of them is present.
        if (
                reg.hasState("VideoState.PRESENTATION_TIME")
                        || reg.hasState("TrimSettings.START_TIME")
                        || reg.hasState("TrimSettings.END_TIME")
        ) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateTimeLabels();
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
    }

    /**
     * Every onMenuChanged handler passes the HistoryState read from reg at that moment, whichever
     * event selected it.
     */
    public static void onHistoryCreated(StateRegistry reg, Object tar, boolean syn) {
        ((VideoCompositionTrimToolPanel) tar).onMenuChanged(reg.getState(HistoryState.class));
    }

    public static void onRedo(StateRegistry reg, Object tar, boolean syn) {
        ((VideoCompositionTrimToolPanel) tar).onMenuChanged(reg.getState(HistoryState.class));
    }

    public static void onUndo(StateRegistry reg, Object tar, boolean syn) {
        ((VideoCompositionTrimToolPanel) tar).onMenuChanged(reg.getState(HistoryState.class));
    }

    /**
     * The end time and start time handlers both call updateTimeLabels directly, with no hand-off
     * and nothing read from reg.
     */
    public static void onEndTimeChanged(StateRegistry reg, Object tar, boolean syn) {
        ((VideoCompositionTrimToolPanel) tar).updateTimeLabels();
    }

    /**
     * Mute changes reuse the history path, so the panel receives a HistoryState rather than any
     * trim setting.
     */
    public static void onMuteChanged(StateRegistry reg, Object tar, boolean syn) {
        ((VideoCompositionTrimToolPanel) tar).onMenuChanged(reg.getState(HistoryState.class));
    }

    public static void onStartTimeChanged(StateRegistry reg, Object tar, boolean syn) {
        ((VideoCompositionTrimToolPanel) tar).updateTimeLabels();
    }

    /**
     * Same updateTimeLabels call as the start and end time handlers, called directly without
     * posting.
     */
    public static void onPresentationTimeChanged(StateRegistry reg, Object tar, boolean syn) {
        ((VideoCompositionTrimToolPanel) tar).updateTimeLabels();
    }

    /**
     * Video start and stop take the same path as mute and history, so the panel cannot tell them
     * apart from its argument.
     */
    public static void onVideoStart(StateRegistry reg, Object tar, boolean syn) {
        ((VideoCompositionTrimToolPanel) tar).onMenuChanged(reg.getState(HistoryState.class));
    }

    public static void onVideoStop(StateRegistry reg, Object tar, boolean syn) {
        ((VideoCompositionTrimToolPanel) tar).onMenuChanged(reg.getState(HistoryState.class));
    }
    // endregion

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        // Returns the shared static map itself, with no copy.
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
