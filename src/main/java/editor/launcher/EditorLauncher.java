/*
 * Builds on EditorSettings with a fluent withSettings that stores a SavedState and returns this
 * for chaining.
 */
package editor.launcher;

import android.app.Activity;

import ly.img.android.pesdk.ui.activity.EditorActivity;

import state.SavedState;

public class EditorLauncher extends EditorSettings {

    public static final Companion Companion = new Companion();

    /**
     * A static field, so PhotoEditorLauncher's field of the same name hides it rather than
     * overriding it.
     */
    public static final Class<? extends Activity> defaultActivityClass = EditorActivity.class;

    public EditorLauncher(Activity activity, Class<? extends Activity> activityClass) {
        super(activity, activityClass);
    }

    public EditorLauncher withSettings(SavedState settingsList) {
        super.setSettingsList(settingsList);
        return this;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
