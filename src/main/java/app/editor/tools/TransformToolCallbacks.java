/*
 * Links two TransformSettings events to a TransformToolPanel. ASPECT refreshes its options and
 * HORIZONTAL_FLIP updates its slider value, both through the main-thread map. The synchronous and
 * worker maps stay empty. initCall posts the same two updates through ThreadUtils for events the
 * registry already holds.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;

public class TransformToolCallbacks implements CallRegistry {

    /**
     * Empty: neither transform event is handled synchronously.
     */
    public final static HashMap<String, ThreadCall> synchronousCalls = new HashMap<>();

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronousCalls;
    }

    public final static HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // An aspect change needs the option list rebuilt, so it calls refreshOptions.
        mainThreadCalls.put("TransformSettings.ASPECT", (stateRegistry, tag, hasChanged) -> {
            ((TransformToolPanel) tag).refreshOptions();
        });

        mainThreadCalls.put("TransformSettings.HORIZONTAL_FLIP", (stateRegistry, tag, hasChanged) -> {
            ((TransformToolPanel) tag).updateSliderValue();
        });

    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    /**
     * Empty: no transform event runs on a worker thread.
     */
    public final static HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();



    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    /**
     * When both events are accepted, updateSliderValue for HORIZONTAL_FLIP is posted before
     * refreshOptions for ASPECT. Each is posted at most once per call.
     */
    public static ThreadCall initCall = (stateRegistry, handler, hasChanged) -> {
        // The handler must be a TransformToolPanel, or this cast throws before anything is posted.
        TransformToolPanel panel = (TransformToolPanel) handler;

        if (stateRegistry.hasState("TransformSettings.HORIZONTAL_FLIP")) {
            // The slider value is read when the runnable runs on the main thread.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateSliderValue();
                }
            });
        }

        if (stateRegistry.hasState("TransformSettings.ASPECT")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.refreshOptions();
                }
            });
        }
    };

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }
}
