package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

import editor.launcher.PhotoEditorLauncher;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.VideoEditorActivity;
import sdk.EditorType;
import state.SavedState;

/** Test support: starts the photo editor as an app does, through the launcher, and waits for it. */
public final class Editors {

    private Editors() {
    }

    /** Writes a blank PNG of the given size. */
    public static File writePng(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A host activity starts the photo editor on the image through the launcher; the started editor is run. */
    public static PhotoEditorActivity startPhotoEditor(File image) {
        return startPhotoEditor(image, new SavedState(EditorType.PESDK));
    }

    /** The same, with the settings list that the app has set up. */
    public static PhotoEditorActivity startPhotoEditor(File image, SavedState settingsList) {
        return startEditor(PhotoEditorActivity.class, image, settingsList);
    }

    /** A host activity starts the video editor on the video through the launcher; the started editor is run. */
    public static VideoEditorActivity startVideoEditor(File video, SavedState settingsList) {
        return startEditor(VideoEditorActivity.class, video, settingsList);
    }

    private static <T extends EditorActivity> T startEditor(Class<T> editorClass, File source, SavedState settingsList) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        settingsList.getStateModel(LoadSettings.class).setSource(Uri.fromFile(source));
        PhotoEditorLauncher launcher = new PhotoEditorLauncher(host, editorClass);
        launcher.withSettings(settingsList);
        launcher.start(host, 1);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        T editor = Robolectric.buildActivity(editorClass, started).setup().get();
        idle();
        return editor;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the source is read and the events it raised have reached the main thread. */
    public static void waitForLoad(EditorActivity editor) throws InterruptedException {
        LoadState loadState = editor.getStateHandler().getStateModel(LoadState.class);
        for (int i = 0; i < 50 && !loadState.isSourceKnown(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        idle();
    }

    public static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            idle();
            Thread.sleep(30);
        }
    }
}
