package editor.launcher;

import android.app.Activity;
import android.content.Intent;

/**
 * The caller that starts an editor and receives its result.
 */
public class ActivityWrapper {

    private final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
