/*
 * Continues a pending save after a storage permission request. onGranted and onDenied both call
 * EditorActivity.handleExport with the save state and export flag captured in prepareSave, so the
 * outcome of the request does not change what happens next.
 */
package ly.img.android.pesdk.ui.activity;

import common.PermissionHelper;

import kotlin.jvm.internal.Ref;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;

public final class ExportCallback implements PermissionHelper.Callback {
    public final EditorActivity activity;
    public final EditorSaveState state;
    public final Ref.BooleanRef flags;

    public ExportCallback(EditorActivity activity, EditorSaveState state, Ref.BooleanRef flags) {
        this.activity = activity;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public void onGranted() {
        activity.handleExport(state, flags.element);
    }

    @Override
    public void onDenied() {
        activity.handleExport(state, flags.element);
    }
}
