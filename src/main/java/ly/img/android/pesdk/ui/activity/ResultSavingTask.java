/*
 * Builds the ExportResult with a settings dump and both URIs, then asks
 * EditorActivity.onResultReady whether to close. It then posts ResultFinishAction to the main
 * thread with that answer and the same builder, which deliverResult later turns into an intent.
 */
package ly.img.android.pesdk.ui.activity;

import android.net.Uri;

import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import result.ExportResult;

import state.SavedState;

/**
 * Builds the export result off the main thread and hands it back to the editor.
 */
public final class ResultSavingTask extends ThreadUtils.Task {
    public final boolean isExport;
    public final EditorActivity editorActivity;
    public final Uri sourceUri;
    public final Uri resultUri;

    public ResultSavingTask(String name, boolean isExport, EditorActivity activity, Uri sourceUri, Uri resultUri) {
        super(name);
        this.isExport = isExport;
        this.editorActivity = activity;
        this.sourceUri = sourceUri;
        this.resultUri = resultUri;
    }

    @Override
    public void run() {
        // EXPORT_DONE marks a newly exported file. DONE_WITHOUT_EXPORT marks the case where the
        // source is handed back unchanged as the result.
        ExportResult.Builder resultBuilder = new ExportResult.Builder(
                this.isExport ? ExportResult.Status.EXPORT_DONE : ExportResult.Status.DONE_WITHOUT_EXPORT
        );
        SavedState settingsDump = editorActivity.getStateHandler().createSettingsListDump();
        resultBuilder.setSettingsDump(settingsDump);
        resultBuilder.setSourceUri(sourceUri);
        resultBuilder.setResultUri(resultUri);
        // onResultReady gets a built snapshot, while the builder itself goes on to
        // ResultFinishAction for delivery.
        boolean isCloseEditor = editorActivity.onResultReady(resultBuilder.build());
        if (isCloseEditor) {
            ((EditorShowState) editorActivity.getStateHandler().get(Reflection.getOrCreateKotlinClass(EditorShowState.class)))
                    .requestPreview();
        }
        ThreadUtils.runOnMainThread(new ResultFinishAction(editorActivity, isCloseEditor, resultBuilder));
    }
}
