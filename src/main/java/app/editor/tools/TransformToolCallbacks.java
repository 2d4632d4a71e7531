package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.f_2;

/**
 * Routes the two TransformSettings events to TransformToolPanel methods on the main thread, and
 * the tag must be a TransformToolPanel.
 */
public class TransformToolCallbacks implements f_2 {

    /**
     * Nothing in this class adds entries to this map or to workerThreadCalls.
     */
    public final static HashMap<String, f_2.a_2> synchronousCalls = new HashMap<>();

    @Override
    public Map<String, f_2.a_2> getSynchronyCalls() {
        return synchronousCalls;
    }

    public final static HashMap<String, f_2.a_2> mainThreadCalls = new HashMap<>();

    static {
        mainThreadCalls.put("TransformSettings.ASPECT", (stateRegistry, tag, hasChanged) -> {
            ((TransformToolPanel) tag).t();
        });

        mainThreadCalls.put("TransformSettings.HORIZONTAL_FLIP", (stateRegistry, tag, hasChanged) -> {
            ((TransformToolPanel) tag).w();
        });

    }

    @Override
    public Map<String, f_2.a_2> getMainThreadCalls() {
        return mainThreadCalls;
    }

    public final static HashMap<String, f_2.a_2> workerThreadCalls = new HashMap<>();



    @Override
    public Map<String, f_2.a_2> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    /**
     * When both events are accepted, w for HORIZONTAL_FLIP is posted before t for ASPECT. Each is
     * posted at most once per call.
     */
    public static f_2.a_2 initCall = (stateRegistry, handler, hasChanged) -> {
        TransformToolPanel panel = (TransformToolPanel) handler;

        if (stateRegistry.a("TransformSettings.HORIZONTAL_FLIP")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.w();
                }
            });
        }

        if (stateRegistry.a("TransformSettings.ASPECT")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.t();
                }
            });
        }
    };

    @Override
    public f_2.a_2 getInitCall() {
        return initCall;
    }
}
