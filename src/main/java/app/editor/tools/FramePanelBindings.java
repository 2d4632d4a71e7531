/*
 * Connects one transform state key to a FrameToolPanel through a live handler and an initCall
 * replay. Both routes end in onAspectChanged with the TransformSettings read from the registry at
 * call time.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;

/**
 * Binds TransformSettings.ASPECT to FrameToolPanel.onAspectChanged on the main thread. The synchrony and worker
 * maps stay empty.
 */
public class FramePanelBindings implements CallRegistry {

    /**
     * Empty, like workerThreadCalls; the getters return these static maps themselves, so they are
     * shared across all instances.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<String, ThreadCall>();

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<String, ThreadCall>();

    static {
        mainThreadCalls.put("TransformSettings.ASPECT", (registry, panel, initial) -> {
            ((FrameToolPanel) panel).onAspectChanged(registry.getState(TransformSettings.class));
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
     * When the registry already holds the ASPECT state, runs the same onAspectChanged call on the main thread
     * with the current TransformSettings.
     */
    public static ThreadCall initCall = (registry, _p, initial) -> {
        // The cast runs before the key check, so a panel of another type fails here even when
        // ASPECT is absent.
        final FrameToolPanel panel = (FrameToolPanel) _p;

        if (registry.hasState("TransformSettings.ASPECT")) {
            // Posted rather than called directly, so the panel update lands on the main thread,
            // matching the map the live handler sits in.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.onAspectChanged(registry.getState(TransformSettings.class));
                }
            });
        }
    };

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }
}
