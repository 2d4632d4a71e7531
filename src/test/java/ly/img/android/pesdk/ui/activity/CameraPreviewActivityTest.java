/*
 * Tests the camera screen end to end under Robolectric with the DeviceCamera shadow. startCamera
 * launches it from a plain host activity the way an app does. pressShutter clicks the shutter and
 * polls until the screen starts the editor or is finishing. assertJpeg checks a captured file by
 * its name and its first two bytes. The tests cover capturing into the photo editor, the filter
 * handed on to the editor, the flash cycle on both cameras, finishing with the photo's URI when
 * the editor is off, and a gallery thumbnail that appears only with storage permission.
 */
package ly.img.android.pesdk.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import camera.CameraFacing;
import camera.FlashMode;
import cameraui.R;
import editor.launcher.ActivityWrapper;
import editor.launcher.EditorLauncher;
import editor.launcher.EditorSettings;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import app.ui.option.ItemBase;
import result.ExportResult;
import sdk.EditorType;
import state.SavedState;
import testing.DeviceCamera;
import testing.Editors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPreviewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A host activity starts the camera screen with its settings list; the started screen is run. */
    private static CameraPreviewActivity startCamera(boolean openEditorAfterCapture) {
        // Installed before the host or camera activity is built.
        DeviceCamera.install();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SavedState settingsList = new SavedState(EditorType.PESDK);
        settingsList.getStateModel(CameraSettings.class).setDoOpenEditorAfterCapture(openEditorAfterCapture);
        // The host only records this start, and its shadow hands the intent back below.
        new EditorLauncher(host, CameraPreviewActivity.class).withSettings(settingsList)
                .startForResult(new ActivityWrapper(host), 1, new String[0]);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // Built from the exact intent the launcher produced, so the camera screen receives the
        // settings list packed into it.
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, started).setup().get();
        Editors.idle();
        return camera;
    }

    private static ShadowActivity.IntentForResult pressShutter(CameraPreviewActivity camera) throws InterruptedException {
        camera.findViewById(R.id.shutterButton).performClick();
        // Polls at most 100 rounds of 30 ms, about 3 s. It uses peek, not get, so the started
        // intent is still there for the return line.
        for (int i = 0; i < 100 && shadowOf(camera).peekNextStartedActivityForResult() == null && !camera.isFinishing(); i++) {
            Thread.sleep(30);
            Editors.idle();
        }
        // Returns null when the screen started nothing, as happens when it finishes instead.
        return shadowOf(camera).getNextStartedActivityForResult();
    }

    private static void assertJpeg(Uri uri) throws Exception {
        File file = new File(uri.getPath());
        // The name must start with "imgly_" and end with ".jpg".
        assertTrue(file.getName().startsWith("imgly_") && file.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(head));
        }
        // FF D8 is the JPEG start-of-image marker. Only these two bytes are checked.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
    }

    @Test
    public void aCaptureWritesAJpegAndOpensThePhotoEditorOnIt() throws Exception {
        CameraPreviewActivity camera = startCamera(true);
        ShadowActivity.IntentForResult editorStart = pressShutter(camera);

        assertEquals(PhotoEditorActivity.class.getName(), editorStart.intent.getComponent().getClassName());
        // The camera starts the editor with request code 2, not the host's code 1.
        assertEquals(2, editorStart.requestCode);
        // The source is read back by rebuilding the settings list from the intent.
        Uri source = EditorSettings.fromIntent(editorStart.intent).createSavedState().getStateModel(LoadSettings.class).getSource();
        assertJpeg(source);
        // Running the started editor checks that the captured file loads as an image source.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editorStart.intent).setup().get();
        Editors.waitForLoad(editor);
        assertEquals(LoadState.SourceType.IMAGE, editor.getStateHandler().getStateModel(LoadState.class).getSourceType());
    }

    @Test
    public void theFilterListShowsThePacksFiltersAndTheChosenOneReachesTheEditor() throws Exception {
        CameraPreviewActivity camera = startCamera(true);
        assertEquals(3, ((HorizontalListView) camera.findViewById(R.id.filterList)).getAdapter().getItemCount());
        ItemBase soft = null;
        // Keeps the last item named "Soft". If no item has that name, soft stays null and null is
        // passed to onItemClick.
        for (Object item : camera.getStateHandler().getStateModel(UiConfigFilter.class).getFilterList()) {
            if ("Soft".equals(((ItemBase) item).getName(camera))) {
                soft = (ItemBase) item;
            }
        }
        camera.onItemClick(soft);
        FilterSettings filter = camera.getStateHandler().getStateModel(FilterSettings.class);
        // The choice sets intensity 0.5 in the camera's own FilterSettings.
        assertEquals(0.5f, filter.getIntensity(), 0f);

        ShadowActivity.IntentForResult editorStart = pressShutter(camera);
        // Rebuilt from the intent, the editor's settings must hold the same filter id and
        // intensity the camera had.
        FilterSettings handed = EditorSettings.fromIntent(editorStart.intent).createSavedState().getStateModel(FilterSettings.class);
        assertEquals("imgly_filter_pack_soft", handed.getFilter().getId());
        assertEquals(0.5f, handed.getIntensity(), 0f);
    }

    @Test
    public void theFlashButtonCyclesOffOnAutoAndKeepsTheCamerasMode() {
        CameraPreviewActivity camera = startCamera(true);
        CameraState state = camera.getStateHandler().getStateModel(CameraState.class);
        View flashButton = camera.findViewById(R.id.flashButton);
        TextView flashLabel = camera.findViewById(R.id.flashLabel);

        // Three clicks must give OFF, ON and AUTO in that order, each checked after idling.
        FlashMode[] cycle = {FlashMode.OFF, FlashMode.ON, FlashMode.AUTO};
        for (FlashMode expected : cycle) {
            flashButton.performClick();
            Editors.idle();
            assertEquals(expected, state.getFlashMode());
        }
        // After the third click, the label must show the AUTO string.
        assertEquals(camera.getString(R.string.pesdk_camera_button_flashAuto), flashLabel.getText().toString());
        // The HDR toggle is visible before switching cameras.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.hdrToggle).getVisibility());

        // The front camera has no flash and no HDR: asking for a flash leaves it off.
        camera.findViewById(R.id.switchCameraButton).performClick();
        flashButton.performClick();
        Editors.idle();
        // The camera switch must have reached the front camera, or the checks below would be
        // testing the wrong camera.
        assertEquals(CameraFacing.FRONT, state.getCameraFacing());
        assertEquals(FlashMode.OFF, state.getFlashMode());
        assertEquals(camera.getString(R.string.pesdk_camera_button_flashOff), flashLabel.getText().toString());
        // INVISIBLE rather than GONE, so the toggle keeps its place in the layout.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.hdrToggle).getVisibility());
    }

    @Test
    public void withoutOpeningTheEditorTheScreenFinishesWithThePhotosUri() throws Exception {
        CameraPreviewActivity camera = startCamera(false);
        // With the editor off, nothing is started, so pressShutter returns null once the screen is
        // finishing or polling runs out.
        assertNull(pressShutter(camera));
        // Waits further in case polling ended before the screen began finishing.
        Editors.waitUntilFinishing(camera);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Uri result = shadowOf(camera).getResultIntent().getParcelableExtra(ExportResult.RESULT_URI);
        assertJpeg(result);
    }

    @Test
    public void theGalleryButtonShowsTheNewestPhotoOnlyWithTheStoragePermission() throws Exception {
        // A real 40×30 JPEG inside a DCIM folder under the temporary folder, so there is a
        // decodable image to show.
        File photo = new File(folder.newFolder("DCIM"), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers a stub cursor for the external images URI through a throwaway activity's
        // content resolver.
        shadowOf(Robolectric.buildActivity(Activity.class).get().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
                    @Override
                    public int getCount() {
                        // The cursor has one row: moveToFirst succeeds and moveToNext reports the
                        // end, so a query sees exactly one photo.
                        return 1;
                    }

                    @Override
                    public boolean moveToFirst() {
                        return true;
                    }

                    @Override
                    public boolean moveToNext() {
                        return false;
                    }

                    @Override
                    public String getString(int column) {
                        // Every column read returns the photo's path.
                        return photo.getPath();
                    }

                    @Override
                    public void close() {
                    }
                });
        CameraPreviewActivity camera = startCamera(true);
        GalleryButton galleryButton = camera.findViewById(R.id.galleryButton);
        // Waits 200 ms and then idles, giving any load time to happen. A null drawable after that
        // means nothing was shown without permission.
        Thread.sleep(200);
        Editors.idle();
        assertNull(galleryButton.getDrawable());

        // Grants both the media-images permission and the older storage permission.
        shadowOf(camera.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
        // The load is started explicitly after the grant.
        galleryButton.requestPermissionAndLoad();
        // Polls at most 50 rounds of 30 ms until a drawable is set.
        for (int i = 0; i < 50 && ((ImageView) galleryButton).getDrawable() == null; i++) {
            Thread.sleep(30);
            Editors.idle();
        }
        assertNotNull(galleryButton.getDrawable());
    }
}
