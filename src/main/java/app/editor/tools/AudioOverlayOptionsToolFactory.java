package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Event table of AudioOverlayOptionsToolPanel, all on the main thread: playback start and stop
 * update the play/pause toggle, a newly chosen track updates the title, and tool stack changes show
 * or hide the panel. The synchrony and worker maps stay empty.
 */
public class AudioOverlayOptionsToolFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<String, ThreadCall>();

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<String, ThreadCall>();

    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<String, ThreadCall>();

    static {
        mainThreadCalls.put("VideoState.VIDEO_START", (registry, panel, initial) -> {
            ((AudioOverlayOptionsToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("VideoState.VIDEO_STOP", (registry, panel, initial) -> {
            ((AudioOverlayOptionsToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
        });
        mainThreadCalls.put("AudioOverlaySettings.AUDIO_OVERLAY_SELECTED", (registry, panel, initial) -> {
            ((AudioOverlayOptionsToolPanel) panel).updateTitle();
        });
        // Skipped for the initial replay: the panel's own show animation already matches the stack
        // it is attached with.
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (registry, panel, initial) -> {
            if (initial) {
                return;
            }
            ((AudioOverlayOptionsToolPanel) panel).updatePanelVisibility(registry.getState(UiStateMenu.class));
        });
    }

    /**
     * Replays the playback and track events raised before the panel registered, once each.
     */
    public static ThreadCall initCall = (registry, target, initial) -> {
        final AudioOverlayOptionsToolPanel panel = (AudioOverlayOptionsToolPanel) target;
        if (registry.hasState("VideoState.VIDEO_START") || registry.hasState("VideoState.VIDEO_STOP")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.onMenuChanged(registry.getState(HistoryState.class));
                }
            });
        }
        if (registry.hasState("AudioOverlaySettings.AUDIO_OVERLAY_SELECTED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateTitle();
                }
            });
        }
    };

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
