package editor.launcher;

import android.app.Activity;

import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;

/**
 * Use to start the {@link PhotoEditorActivity}
 * <p>
 * To show the editor in the screen call one of the start methods
 * <ul>
 * <li> {@link #start(Activity, int)} </li>
 * </ul>
 */
public class PhotoEditorLauncher extends EditorLauncher {

    public static final Companion Companion = new Companion();

    /**
     * Hides EditorLauncher.defaultActivityClass and does not replace it. Code reading the field
     * through EditorLauncher still gets EditorActivity.
     */
    public static final Class<? extends Activity> defaultActivityClass = PhotoEditorActivity.class;

    public PhotoEditorLauncher(Activity activity, Class<? extends Activity> activityClazz) {
        super(activity, activityClazz);
    }

    /**
     * This will start the editor activity for result
     *
     * @param context     the activity context
     * @param requestCode the request code for the activity result
     */
    public void start(Activity context, int requestCode) {
        // The caller activity is wrapped before the request, and an empty array passes no extra
        // entries.
        super.startForResult(new ActivityWrapper(context), requestCode, new String[0]);
    }

    public static final class Companion {

        public Companion() {
        }
    }

}
