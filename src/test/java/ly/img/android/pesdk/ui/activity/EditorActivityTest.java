/*
 * Drives a started photo editor through its state models and checks what the user sees or receives
 * back. The tests cover main-menu tools, panel push and pop, the export progress view, close with
 * and without changes, and source loading for good and bad files. They also cover save and
 * settings-only export results. Each test writes or picks a source file in the temporary folder
 * and starts an editor on it through Editors. After calls that post work, it idles the Robolectric
 * main looper before asserting on views, state or the activity result.
 */
package ly.img.android.pesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import app.ui.option.ItemBase;
import editor.launcher.PhotoEditorLauncher;
import editor.overlay.DialogOverlayView;
import common.PermissionHelper;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.constant.ExportFormat;
import ly.img.android.pesdk.backend.model.constant.OutputMode;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import result.ExportResult;
import sdk.EditorType;
import state.SavedState;
import testing.Editors;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoEditorActivity startEditor() throws Exception {
        // Writes a 40 by 30 PNG as the source, which is why later tests expect a width of 40 and a
        // height of 30 for the loaded image and the saved JPEG.
        return startEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
    }

    /**
     * Takes any file, not only an image, so a test can start the editor on a broken source such as
     * a text file.
     */
    private PhotoEditorActivity startEditor(File image) {
        return Editors.startPhotoEditor(image);
    }

    /**
     * Collects the ids of the main menu's tool list in list order; each entry is cast to ItemBase,
     * so an entry of another type would throw ClassCastException.
     */
    private static List<String> toolIds(PhotoEditorActivity editor) {
        List<String> ids = new ArrayList<>();
        for (Object tool : editor.getStateHandler().getStateModel(UiConfigMainMenu.class).getToolList()) {
            ids.add(((ItemBase) tool).getId());
        }
        return ids;
    }

    @Test
    public void theMainMenuListsThePhotoEditorsTools() throws Exception {
        List<String> tools = toolIds(startEditor());
        assertTrue(tools.contains("imgly_tool_transform"));
        assertTrue(tools.contains("imgly_tool_adjustment"));
        // The trim tool must not appear in the photo editor's menu, while transform and adjustment
        // must.
        assertFalse(tools.contains("imgly_tool_trim"));
    }

    @Test
    public void aMenuEntryPushesItsPanelAndCancelPopsIt() throws Exception {
        PhotoEditorActivity editor = startEditor();
        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        // Pushing by id makes the adjustment panel the current tool, which the next line checks.
        menu.pushToolById("imgly_tool_adjustment");
        assertEquals("imgly_tool_adjustment", menu.getCurrentToolData().getId());
        menu.cancel();
        // Cancel's pop is only observed after the queued main-looper work has run, so the root
        // check comes after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isAtRoot());
    }

    @Test
    public void anExportStartedWhileTheLastOnesProgressFadesOutKeepsItShown() throws Exception {
        PhotoEditorActivity editor = startEditor();
        ProgressState progress = editor.getStateHandler().getStateModel(ProgressState.class);
        progress.startExport();
        shadowOf(Looper.getMainLooper()).idle();

        View progressView = editor.findViewById(ui.res.R.id.progressView);
        // With the shadow choreographer paused, frame callbacks follow the looper clock, so the
        // fade-out only advances as the loop below moves time forward.
        ShadowChoreographer.setPaused(true);
        progress.finishExport();
        // Steps time 10 ms at a time until the alpha drops below 1, meaning the fade has begun;
        // the cap of 100 steps bounds this wait at about one second.
        for (int i = 0; i < 100 && progressView.getAlpha() == 1f; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A new export starts mid-fade; after a further second the progress view must still be
        // visible rather than hidden by the old fade's end.
        progress.startExport();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, progressView.getVisibility());
    }

    @Test
    public void closeWithoutAChangeFinishesCanceledWithTheSettingsDump() throws Exception {
        PhotoEditorActivity editor = startEditor();
        // No setting has changed, so close finishes at once instead of asking.
        editor.getStateHandler().getStateModel(UiStateMenu.class).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // Even a canceled result carries the settings list extra.
        assertNotNull(shadowOf(editor).getResultIntent().getParcelableExtra(ExportResult.SETTINGS_LIST));
    }

    @Test
    public void closeAfterAChangeAsksFirstAndFinishesOnConfirm() throws Exception {
        PhotoEditorActivity editor = startEditor();
        // Changing the contrast counts as a change, so the following close must show the confirm
        // dialog and leave the activity running.
        editor.getStateHandler().getStateModel(ColorAdjustmentSettings.class).setContrast(0.3f);
        editor.getStateHandler().getStateModel(UiStateMenu.class).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        View dialog = editor.getWindow().getDecorView().findViewById(core.res.R.id.dialog_overlay);
        assertNotNull(dialog);
        // Confirming the dialog is what finishes the activity.
        dialog.findViewById(ui.res.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theEditorReportsAnImageWithThePngsSize() throws Exception {
        PhotoEditorActivity editor = startEditor();
        // The load state is read only after the load wait, since the source type and image size
        // are asserted from it.
        Editors.waitForLoad(editor);
        LoadState loadState = editor.getStateHandler().getStateModel(LoadState.class);
        assertEquals(LoadState.SourceType.IMAGE, loadState.getSourceType());
        assertEquals(40, loadState.getImageSize().width);
        assertEquals(30, loadState.getImageSize().height);
    }

    @Test
    public void aTextFileAsSourceEndsInTheBrokenSourceAlert() throws Exception {
        File text = folder.newFile("notes.txt");
        // Writes plain text bytes so the source cannot be decoded as an image.
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        PhotoEditorActivity editor = startEditor(text);
        Editors.waitForLoad(editor);
        assertEquals(LoadState.SourceType.BROKEN, editor.getStateHandler().getStateModel(LoadState.class).getSourceType());
        // A broken source must leave the load state at BROKEN and show the info overlay in the
        // window.
        assertNotNull(editor.getWindow().getDecorView().findViewById(core.res.R.id.info_overlay));
    }

    @Test
    public void saveWritesATemporaryJpegOfTheImagesSizeAndReturnsItsUri() throws Exception {
        PhotoEditorActivity editor = startEditor();
        Editors.waitForLoad(editor);
        PhotoEditorSaveSettings saveSettings = editor.getStateHandler().getStateModel(PhotoEditorSaveSettings.class);
        saveSettings.setExportFormat(ExportFormat.IMAGE_JPEG);
        // Temporary output plus granted storage permissions lets save write its file without a
        // permission request stopping it.
        saveSettings.setTempOutput();
        shadowOf(editor.getApplication()).grantPermissions(PermissionHelper.STORAGE_PERMISSIONS);

        editor.getStateHandler().getStateModel(UiStateMenu.class).save();
        // Save runs and then finishes the activity, so the result is read only once it is
        // finishing.
        Editors.waitUntilFinishing(editor);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri result = shadowOf(editor).getResultIntent().getParcelableExtra(ExportResult.RESULT_URI);
        byte[] written = java.nio.file.Files.readAllBytes(new File(result.getPath()).toPath());
        // A JPEG file starts with the bytes 0xFF 0xD8, its start-of-image marker.
        assertEquals((byte) 0xFF, written[0]);
        assertEquals((byte) 0xD8, written[1]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding reads the width and height without creating a bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(written, 0, written.length, bounds);
        assertEquals(40, bounds.outWidth);
        assertEquals(30, bounds.outHeight);
    }

    @Test
    public void exportOnlySettingsListReturnsTheSourceAndWritesNoFile() throws Exception {
        PhotoEditorActivity editor = startEditor();
        Editors.waitForLoad(editor);
        PhotoEditorSaveSettings saveSettings = editor.getStateHandler().getStateModel(PhotoEditorSaveSettings.class);
        saveSettings.setOutputMode(OutputMode.EXPORT_ONLY_SETTINGS_LIST);
        Uri source = editor.getStateHandler().getStateModel(LoadSettings.class).getSource();
        // Snapshot of the temporary folder; the count after save must match, showing the
        // settings-only mode wrote no file there.
        File[] before = folder.getRoot().listFiles();

        editor.getStateHandler().getStateModel(UiStateMenu.class).save();
        Editors.waitUntilFinishing(editor);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // In settings-only mode the returned URI is the source URI itself.
        assertEquals(source, shadowOf(editor).getResultIntent().getParcelableExtra(ExportResult.RESULT_URI));
        assertEquals(before.length, folder.getRoot().listFiles().length);
    }
}
