package session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import ly.img.android.pesdk.utils.ThreadUtils;

import result.ExportResult;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import state.SavedState;
import state.StateHandler;

/**
 * Hands a save over to the session that started the editor, if there is one.
 * <p>
 * An editor started for a session (the launcher put a session id and key into its intent) does
 * not return an activity result. When the user saves, the edit is exported in the background on a
 * detached copy of the editor state, so the editor can close at once; when the export is done the
 * result is broadcast with the session id as action, to receivers that hold the session key
 * permission. This is the same intent the editor sends when it delivers a result to a session
 * itself.
 */
public final class SessionHelper {

    /**
     * Raised on the editor's state when its save continues in the background; the editor closes.
     */
    public static final String EXPORT_START_IN_BACKGROUND = "EditorSaveState.EXPORT_START_IN_BACKGROUND";

    private SessionHelper() {
    }

    /**
     * Does nothing without a session. With one, starts the background export of the current edit
     * to the output Uri the editor has prepared, and raises {@link #EXPORT_START_IN_BACKGROUND} on
     * the editor's state. Call on the main thread, after the output Uri is set.
     *
     * @param activity     the editor activity
     * @param stateHandler the editor's state
     * @param sessionId    the session id, or null if the editor was not started for a session
     * @param sessionKey   the permission a receiver needs to get the result, or null for none
     */
    public static void prepare(Activity activity, StateHandler stateHandler, String sessionId, String sessionKey) {
        if (sessionId == null) {
            return;
        }
        ThreadUtils.checkMainThread();
        Context appContext = activity.getApplicationContext();
        if (appContext == null) {
            appContext = activity;
        }

        Uri outputUri = stateHandler.getStateModel(EditorSaveState.class).getOutputUri();

        SavedState settingsList = stateHandler.createSettingsListDump();
        StateHandler exportHandler = new StateHandler(appContext, settingsList);
        settingsList.release();

        EditorSaveState exportSaveState = exportHandler.getStateModel(EditorSaveState.class);
        exportSaveState.setOutputUri(outputUri);
        exportSaveState.export(appContext, new SessionResult(appContext, sessionId, sessionKey));

        stateHandler.dispatch(EXPORT_START_IN_BACKGROUND);
    }

    /**
     * Broadcasts the finished export to the session and ends the detached state.
     */
    private static final class SessionResult implements Function3<StateHandler, Uri, Uri, Unit> {
        private final Context context;
        private final String sessionId;
        private final String sessionKey;

        SessionResult(Context context, String sessionId, String sessionKey) {
            this.context = context;
            this.sessionId = sessionId;
            this.sessionKey = sessionKey;
        }

        @Override
        public Unit invoke(StateHandler stateHandler, Uri sourceUri, Uri resultUri) {
            ExportResult.Builder result = new ExportResult.Builder(ExportResult.Status.EXPORT_DONE)
                    .setEditorType(stateHandler.getProduct())
                    .setSourceUri(sourceUri)
                    .setResultUri(resultUri)
                    .setSettingsDump(stateHandler.createSettingsListDump());
            stateHandler.release();
            Intent intent = result.getIntent();
            intent.setAction(sessionId);
            context.sendBroadcast(intent, sessionKey);
            return Unit.INSTANCE;
        }
    }
}
