/*
 * Opens a registered video in the video editor, with the device encoders also registered, and sets
 * a trim range. It then saves to a temporary output and checks the result code, the .mp4 path, the
 * exact file length and the final progress value. The output is set in the settings list before
 * the editor starts. The progress listener is attached before saving, so every report made during
 * the export is collected.
 */
package ly.img.android.pesdk.backend.operator.rox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.PermissionHelper;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings;
import ly.img.android.pesdk.ui.activity.VideoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import result.ExportResult;
import sdk.EditorType;
import state.SavedState;
import testing.Editors;

@RunWith(RobolectricTestRunner.class)
public class VideoExportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savingATwoSecondPartWritesItsFramesAndSoundIntoAnMp4() throws Exception {
        File video = Editors.registerVideo(folder.newFile("clip.mp4"), 64, 48, 3_000_000L, 30);
        Editors.registerEncoders();
        SavedState settingsList = new SavedState(EditorType.VESDK);
        settingsList.getStateModel(VideoEditorSaveSettings.class).setTempOutput();
        VideoEditorActivity editor = Editors.startVideoEditor(video, settingsList);
        Editors.waitForLoad(editor);
        // Trims after the video has loaded. The expected file length below depends on this range.
        editor.getStateHandler().getStateModel(TrimSettings.class).setTrimRange(500, 2000, TimeUnit.MILLISECONDS);
        List<Float> progress = new ArrayList<>();
        // Reports are appended in call order, so the list's last element is the final one.
        editor.getStateHandler().getStateModel(ProgressState.class).setProgressListener(progress::add);

        // Save asks for storage permission, so it is granted before saving.
        shadowOf(editor.getApplication()).grantPermissions(PermissionHelper.STORAGE_PERMISSIONS);
        editor.getStateHandler().getStateModel(UiStateMenu.class).save();
        Editors.waitUntilFinishing(editor);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri result = shadowOf(editor).getResultIntent().getParcelableExtra(ExportResult.RESULT_URI);
        assertTrue(result.getPath().endsWith(".mp4"));
        // Evaluates to 2·44100·2·2 = 352800.
        int soundBytes = 2 * 44100 * 2 * 2;
        // The sound bytes are rounded up to whole 4096-byte blocks: (352800 + 4095) / 4096 = 87
        // blocks, or 356352 bytes. Adding 60·4 = 240 gives an expected length of 356592 bytes.
        assertEquals(60 * 4 + (soundBytes + 4095) / 4096 * 4096, new File(result.getPath()).length());
        // The last report must be exactly 1, with zero tolerance.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
    }
}
