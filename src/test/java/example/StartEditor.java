package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import common.PermissionHelper;
import editor.launcher.PhotoEditorLauncher;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import sdk.EditorType;
import state.SavedState;

/**
 * Starts the photo editor the way an app does, on the image given with -Dimage=..., prints what
 * the screen holds and saves a picture of it to -Dscreenshot=... (default editor.png). With
 * -Dsave=true it then presses save and prints the result. Run it with the README's start command;
 * it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartEditor {

    /** The app's activity: it builds the settings list and starts the editor. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SavedState settingsList = new SavedState(EditorType.PESDK);
            settingsList.getStateModel(LoadSettings.class).setSource(Uri.fromFile(new File(System.getProperty("image"))));
            PhotoEditorLauncher launcher = new PhotoEditorLauncher(this, PhotoEditorActivity.class);
            launcher.withSettings(settingsList);
            launcher.start(this, 1);
        }
    }

    @Test
    public void start() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class, started).setup();
        PhotoEditorActivity editor = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        System.out.println("Title: " + menu.getCurrentToolData().getTitle());
        System.out.println("Tools:");
        for (Object tool : editor.getStateHandler().getStateModel(UiConfigMainMenu.class).getToolList()) {
            System.out.println("  " + ((app.ui.option.ItemBase) tool).getName(editor));
        }
        View root = editor.getWindow().getDecorView();
        printTexts(root, "Screen:");
        saveScreenshot(root, "editor.png");

        if (Boolean.getBoolean("save")) {
            // The user's answer to the storage permission dialog that save asks for from API 33.
            shadowOf(editor.getApplication()).grantPermissions(PermissionHelper.STORAGE_PERMISSIONS);
            menu.save();
            for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("Result code: " + shadowOf(editor).getResultCode());
            Intent result = shadowOf(editor).getResultIntent();
            System.out.println("Result: " + (result == null ? null : result.getExtras()));
        }
    }

    /** Saves a picture of the screen to -Dscreenshot=..., else to the given file. */
    static void saveScreenshot(View root, String defaultFile) throws java.io.IOException {
        Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File(System.getProperty("screenshot", defaultFile));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    static void printTexts(View view, String heading) {
        if (heading != null) {
            System.out.println(heading);
        }
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), null);
            }
        }
    }
}
