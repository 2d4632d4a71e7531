package editor.launcher;

import android.app.Activity;
import android.content.Intent;

import sdk.EditorType;
import state.SavedState;

/**
 * What an editor activity is started with: the settings list and, when the result goes to a
 * session instead of the caller, that session's id and key. The launcher writes it into the start
 * intent, and the started activity reads it back with {@link #fromIntent(Intent)}.
 */
public class EditorSettings {

    public static final String SETTINGS_LIST = "EditorSettings.SETTINGS_LIST";
    public static final String SESSION_ID = "EditorSettings.SESSION_ID";
    public static final String SESSION_KEY = "EditorSettings.SESSION_KEY";

    private final Intent intent;

    public EditorSettings(Activity activity, Class<? extends Activity> activityClass) {
        this(new Intent(activity, activityClass));
    }

    private EditorSettings(Intent intent) {
        this.intent = intent;
    }

    public static EditorSettings fromIntent(Intent intent) {
        return new EditorSettings(intent);
    }

    public void setSettingsList(SavedState settingsList) {
        intent.putExtra(SETTINGS_LIST, settingsList);
    }

    /**
     * @return the settings list of the start intent; a photo editor's defaults when it has none.
     */
    public SavedState createSavedState() {
        SavedState settingsList = intent.getParcelableExtra(SETTINGS_LIST);
        return settingsList != null ? settingsList : new SavedState(EditorType.PESDK);
    }

    public String getSessionId() {
        return intent.getStringExtra(SESSION_ID);
    }

    public String getSessionKey() {
        return intent.getStringExtra(SESSION_KEY);
    }

    /**
     * Starts the editor activity for a result.
     *
     * @param permissions permissions the caller wants asked for on the way; none are needed to start
     */
    public void startForResult(ActivityWrapper caller, int requestCode, String[] permissions) {
        caller.startActivityForResult(intent, requestCode);
    }
}
