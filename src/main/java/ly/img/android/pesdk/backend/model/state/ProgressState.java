/*
 * Tracks whether an export or a load is running and how far the export has got, announcing each
 * change as a named event. It also forwards progress to one optional listener on the main thread.
 * Start and finish calls flip atomic flags with compareAndSet, so they are meant to come in pairs,
 * and a repeated call changes nothing and dispatches nothing.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.ProgressCounter;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Shared state that tracks the loading and export progress.
 */
public class ProgressState extends ImglyState {
    public AtomicBoolean exporting = new AtomicBoolean(false);
    public AtomicBoolean loading = new AtomicBoolean(false);
    public AtomicBoolean pending = new AtomicBoolean(false);
    public ProgressCounter exportProgress = new ProgressCounter();

    public ProgressListener progressListener = null;

    /**
     * A single runnable is reused for every post. It reads the listener and the progress when it
     * runs, not when it was posted, so a listener removed in the meantime is not called and the
     * value shown may be newer than the update that posted it.
     */
    public ThreadUtils.MainThreadRunnable mainThreadNotifier = new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
            ProgressListener listener = ProgressState.accessGetProgressListener(ProgressState.this);
            if (listener != null) {
                listener.onProgress(ProgressState.this.getProgress());
            }
        }
    };

    public static ProgressListener accessGetProgressListener(ProgressState state) {
        return state.progressListener;
    }

    /**
     * Returns true only if state is between {@link #startExport()} and {@link #finishExport()} have been called
     */
    public boolean isExporting() {
        return exporting.get();
    }

    /**
     * Returns true only if state is between {@link #startLoading()} and {@link #finishLoading()} have been called
     */
    public boolean isLoading() {
        return loading.get();
    }

    synchronized public void finishExport() {
        // Only the call that moves the flag from true to false dispatches the event, and the
        // progress is reset after the dispatch.
        if (exporting.compareAndSet(true, false)) {
            dispatchEvent("ProgressState.EXPORT_FINISH");
            exportProgress.reset();
        }
    }

    public void startExport() {
        if (!exporting.compareAndSet(false, true)) {
            return;
        }
        dispatchEvent("ProgressState.EXPORT_START");
    }

    public void finishLoading() {
        if (!loading.compareAndSet(true, false)) {
            return;
        }
        dispatchEvent("ProgressState.LOADING_FINISH");
        // Finishing a load also clears the export progress counter.
        exportProgress.reset();
    }

    public void startLoading() {
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        dispatchEvent("ProgressState.LOADING_START");
    }

    public void onExportProgress(int progress, int of, int parts) {
        // The int sizes are widened to long and passed on.
        updateExportProgress(progress, of, parts);
    }

    /**
     * Updates the export progress and notifies the listener, if any, on the main thread.
     */
    public void updateExportProgress(int progress, long of, long parts) {
        exportProgress.update(progress, of, parts);

        dispatchEvent("ProgressState.EXPORT_PROGRESS");

        // Without a listener nothing is posted to the main thread, but the event is still
        // dispatched.
        if (progressListener != null) {
            ThreadUtils.runOnMainThread(mainThreadNotifier);
        }
    }

    public float getProgress() {
        return exportProgress.getProgress();
    }

    public void setProgressListener(ProgressListener progressListener) {
        // Replaces any earlier listener. Passing null turns forwarding off.
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }
}
