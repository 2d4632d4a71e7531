/*
 * Registers one main-thread call for "ProgressState.EXPORT_PROGRESS", which queues progressCall
 * under 30 for the target view, and an init call for views made after progress has started. When
 * the queued call runs, updateProgressView reads ProgressState from the registry and hands it to
 * the view. The synchrony and worker maps stay empty, so no other event reaches the view.
 */
package editor.overlay;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Maps export progress to a ProgressView target. Progress events come often and from the export
 * thread, so each one only queues one refresh of the view. Every call casts the target, so any
 * other target type throws ClassCastException.
 */
public class ProgressViewFactory implements CallRegistry {

    /**
     * One callback object serves both the event path and the init replay.
     */
    public static final StateRegistry.StateCallback progressCall = (stateRegistry, target) -> updateProgressView(stateRegistry, target);

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    public static ThreadCall initCall;

    static {
        mainThreadCalls.put("ProgressState.EXPORT_PROGRESS", (stateRegistry, target, isInit) -> onExportProgress(stateRegistry, target, isInit));
        initCall = (stateRegistry, target, isInit) -> runProgressViewCalls(stateRegistry, target, isInit);
    }

    /**
     * The state is read when the queued call runs, so the view gets the latest progress, not the
     * progress of the event that queued it.
     */
    public static void updateProgressView(StateRegistry stateRegistry, Object target) {
        ((ProgressView) target).updateProgress(stateRegistry.getState(ProgressState.class));
    }

    public static StateRegistry.StateCallback getProgressCall() {
        return progressCall;
    }

    /**
     * isInit is ignored, and the view is not touched here, only queued.
     */
    public static void onExportProgress(StateRegistry stateRegistry, Object target, boolean isInit) {
        stateRegistry.enqueue(30, (ProgressView) target, progressCall);
    }

    /**
     * Runs only when the registry already holds an export progress event; the refresh is queued
     * from the main thread, just as an event would queue it. Without this, a view made mid-export
     * would stay blank until the next event.
     */
    public static void runProgressViewCalls(final StateRegistry stateRegistry, Object target, boolean isInit) {
        final ProgressView progressView = (ProgressView) target;
        if (stateRegistry.hasState("ProgressState.EXPORT_PROGRESS")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    stateRegistry.enqueue(30, progressView, getProgressCall());
                }
            });
        }
    }

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
