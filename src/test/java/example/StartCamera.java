/*
 * Drives the camera screen under Robolectric one step at a time. The host activity's onCreate
 * fills a SavedState and launches CameraPreviewActivity for a result. The test takes the intent
 * the host recorded and builds the camera activity from it. It then clicks the shutter and polls
 * until the camera either starts another activity or is finishing, and reports whichever happened.
 * DeviceCamera is both the configured shadow and installed before any activity is built. The
 * -DopenEditor, -Doutput and -Dscreenshot system properties are read at the moment they take
 * effect.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import editor.launcher.ActivityWrapper;
import editor.launcher.EditorLauncher;
import editor.launcher.EditorSettings;
import ly.img.android.pesdk.backend.model.constant.OutputType;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity;
import result.ExportResult;
import sdk.EditorType;
import state.SavedState;
import testing.DeviceCamera;

/**
 * Starts the camera screen the way an app does, prints its controls, saves a picture of it to
 * -Dscreenshot=... (default camera.png), presses the shutter and prints the result: the photo
 * editor started on the photo, or with -DopenEditor=false the screen's result. -Doutput=path has
 * the photo written to that file. Run it with the README's start command; it is not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCamera {

    /** The app's activity: it builds the settings list and starts the camera screen. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SavedState settingsList = new SavedState(EditorType.PESDK);
            CameraSettings cameraSettings = settingsList.getStateModel(CameraSettings.class);
            // Any value other than the exact string "false" keeps opening the editor after
            // capture, and that includes an unset property.
            cameraSettings.setDoOpenEditorAfterCapture(!"false".equals(System.getProperty("openEditor")));
            // With an output path given, the output type becomes a user URI, and that URI is a
            // file URI made from the path.
            if (System.getProperty("output") != null) {
                cameraSettings.setOutputType(OutputType.USER_URI);
                cameraSettings.setOutputUri(Uri.fromFile(new File(System.getProperty("output"))));
            }
            // The host asks for request code 1. Robolectric only records this start, so the test
            // builds the camera activity itself from the recorded intent.
            new EditorLauncher(this, CameraPreviewActivity.class).withSettings(settingsList)
                    .startForResult(new ActivityWrapper(this), 1, new String[0]);
        }
    }

    @Test
    public void start() throws Exception {
        DeviceCamera.install();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // This reads the intent the host recorded. If onCreate had launched nothing, the call
        // would return null and reading .intent would throw.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, started).setup().get();
        // Runs the tasks that setup posted to the main looper, so they complete before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Controls:");
        View root = camera.getWindow().getDecorView();
        printControls(root);
        // Uses StartEditor's helper. The default file name applies only when -Dscreenshot is
        // unset.
        StartEditor.saveScreenshot(root, "camera.png");

        System.out.println("Pressing the shutter");
        camera.findViewById(cameraui.R.id.shutterButton).performClick();
        // Polls at most 50 times, 100 ms apart (about 5 s), and stops as soon as the camera starts
        // an activity or is finishing. It uses peek, so the started intent stays in place for the
        // get below.
        for (int i = 0; i < 50 && shadowOf(camera).peekNextStartedActivityForResult() == null && !camera.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This is null when the camera started nothing, which sends control to the finishing
        // branch or the still-open branch.
        ShadowActivity.IntentForResult editorStart = shadowOf(camera).getNextStartedActivityForResult();
        if (editorStart != null) {
            // The editor's source is read by rebuilding the settings list from the intent. Its
            // size is then printed from the file at the URI's path.
            Uri source = EditorSettings.fromIntent(editorStart.intent).createSavedState().getStateModel(LoadSettings.class).getSource();
            System.out.println("Started: " + editorStart.intent.getComponent().getClassName() + " on " + source
                    + " (" + new File(source.getPath()).length() + " bytes)");
        } else if (camera.isFinishing()) {
            // With the editor off, the photo's URI comes from the RESULT_URI extra of the result
            // intent.
            Uri result = shadowOf(camera).getResultIntent().getParcelableExtra(ExportResult.RESULT_URI);
            System.out.println("Result code: " + shadowOf(camera).getResultCode() + ", photo: " + result
                    + " (" + new File(result.getPath()).length() + " bytes)");
        } else {
            System.out.println("No result: the camera screen is still open");
        }
    }

    private static void printControls(View view) {
        // Prints only views with a positive id whose top byte is 0x7f. Views that are skipped
        // still have their children walked below.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
            // A TextView with empty text, or any other kind of view, falls back to its content
            // description, and to "" when it has none.
            if (text == null || text.isEmpty()) {
                text = view.getContentDescription() == null ? "" : view.getContentDescription().toString();
            }
            // VISIBLE adds no suffix, GONE adds " (gone)", and every other value, such as
            // INVISIBLE, adds " (hidden)".
            String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (hidden)";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : " \"" + text + "\"") + visibility);
        }
        // Recurses depth-first in child order, so controls print in the order of the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printControls(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
