/*
 * Worker task queued by EditorActivity.startExportIfValid. It checks EditorSaveState: if an export
 * is already running it only logs an error and returns, and otherwise it starts the save decision
 * through prepareSave. One instance is reused for every request, so a request made during a
 * running export has no effect beyond the log line.
 */
package ly.img.android.pesdk.ui.activity;

import android.util.Log;

import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.utils.ThreadUtils;

import state.StateHandler;

public final class ExportStatusCheckTask extends ThreadUtils.Task {
    public final EditorActivity activity;

    public ExportStatusCheckTask(String name, EditorActivity activity) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void run() {
        StateHandler stateHandler = activity.getStateHandler();
        EditorSaveState saveState = (EditorSaveState) stateHandler.get(Reflection.getOrCreateKotlinClass(EditorSaveState.class));
        if (saveState.isExporting()) {
            Log.e("IMGLY", "Still in export");
        } else {
            activity.prepareSave(stateHandler);
        }
    }
}
