/*
 * Main-thread step that ends a save; ResultSavingTask posts it along with the onResultReady
 * answer. It always marks the export finished in ProgressState. Only when success is true does it
 * deliver the result builder and finish the activity; otherwise the editor stays open.
 */
package ly.img.android.pesdk.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.state.ProgressState;

import result.ExportResult;

public final class ResultFinishAction extends Lambda implements Function0 {
    public final EditorActivity activity;
    public final boolean success;
    public final ExportResult.Builder result;

    public ResultFinishAction(EditorActivity context, boolean success, ExportResult.Builder result) {
        super(0);
        this.activity = context;
        this.success = success;
        this.result = result;
    }

    @Override
    public Object invoke() {
        invokeAction();
        return Unit.INSTANCE;
    }

    public final void invokeAction() {
        ((ProgressState) activity.getStateHandler().get(Reflection.getOrCreateKotlinClass(ProgressState.class))).finishExport();

                if (success) {
                    activity.deliverResult(result);
                    activity.finish();
                }
    }


}
