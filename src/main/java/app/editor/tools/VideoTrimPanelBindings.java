/*
 * Keeps a VideoTrimToolPanel in step with load, trim and playback state, using only
 * mainThreadCalls. Source info calls updateTrimSlider, trim and playback times refresh the time
 * labels, and video start or stop updates the toggle state. initCall replays the label and toggle
 * updates for keys the registry already holds and posts each one to the main thread.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;

public class VideoTrimPanelBindings implements CallRegistry {

    /**
     * synchronyCalls and workerThreadCalls stay empty. All three maps are static, so every
     * instance returns the same objects.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<String, ThreadCall>();

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<String, ThreadCall>();

    static {
        // initCall has no branch for SOURCE_INFO, so updateTrimSlider runs only when this key is
        // delivered live.
        mainThreadCalls.put("LoadState.SOURCE_INFO", (registry, panel, initial) -> {
            ((VideoTrimToolPanel) panel).updateTrimSlider();
        });
        mainThreadCalls.put("TrimSettings.END_TIME", (registry, panel, initial) -> {
            ((VideoTrimToolPanel) panel).updateTimeLabels();
        });
        mainThreadCalls.put("TrimSettings.START_TIME", (registry, panel, initial) -> {
            ((VideoTrimToolPanel) panel).updateTimeLabels();
        });
        // None of these handlers check initial, so each one runs on the first delivery as well as
        // on later ones.
        mainThreadCalls.put("VideoState.PRESENTATION_TIME", (registry, panel, initial) -> {
            ((VideoTrimToolPanel) panel).updateTimeLabels();
        });
        mainThreadCalls.put("VideoState.VIDEO_START", (registry, panel, initial) -> {
            ((VideoTrimToolPanel) panel).updateToggleState();
        });
        mainThreadCalls.put("VideoState.VIDEO_STOP", (registry, panel, initial) -> {
            ((VideoTrimToolPanel) panel).updateToggleState();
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
     * The cast comes before the key checks, so a panel of another type fails even when no listed
     * key is present. The toggle runnable is posted ahead of the label one.
     */
    public static ThreadCall initCall = (registry, _p, initial) -> {
        final VideoTrimToolPanel panel = (VideoTrimToolPanel) _p;

        // VIDEO_START and VIDEO_STOP share one updateToggleState call, so it runs once even if both
        // states are present.
        if (registry.hasState("VideoState.VIDEO_START") || registry.hasState("VideoState.VIDEO_STOP")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateToggleState();
                }
            });
        }
        // Three keys share one updateTimeLabels call, so it runs once however many of them are
        // present.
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
