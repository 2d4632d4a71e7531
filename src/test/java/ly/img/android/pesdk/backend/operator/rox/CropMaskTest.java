/*
 * Runs the photo editor on a small generated PNG and checks the crop mask option. Choosing the
 * mask in the transform tool must set the mask flag in TransformSettings. The export that follows
 * must look up the u_maskColor uniform, which is seen through a GL shadow that records every
 * uniform name asked for. A second test picks 1:1 and then the mask entry, rotates after each
 * pick, and checks that the aspect and the mask flag survive the rotation.
 */
package ly.img.android.pesdk.backend.operator.rox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLES20;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import app.ui.option.CropMaskOption;
import app.ui.option.CropOption;
import common.PermissionHelper;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import testing.Editors;
import transform.TransformIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CropMaskTest.UniformRecordingGles.class)
public class CropMaskTest {

    /** GL as under Robolectric, noting the uniforms that programs look up. */
    @Implements(GLES20.class)
    public static class UniformRecordingGles extends ShadowGLES20 {
        /**
         * A concurrent set shared by every lookup and by every test in the class. Nothing resets
         * it between tests, so the export test clears it itself.
         */
        static final Set<String> uniforms = ConcurrentHashMap.newKeySet();

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            uniforms.add(name);
            // Returns location 0 for every name, so no lookup fails.
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theMaskEntryTurnsTheMaskOnAndTheExportDrawsIt() throws Exception {
        // Writes a 40×30 PNG into the temporary folder, which the rule removes after each test.
        PhotoEditorActivity editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
        Editors.waitForLoad(editor);
        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        menu.pushToolById("imgly_tool_transform");
        Editors.idle();
        // Clicks the item view whose item is a CropMaskOption. The mask flag must be on right
        // after the idle.
        Editors.findItemView(editor.getWindow().getDecorView(), item -> item instanceof CropMaskOption).performClick();
        Editors.idle();
        assertTrue(editor.getStateHandler().getStateModel(TransformSettings.class).isCropMaskEnabled());

        // Accepts the transform tool before the save.
        menu.accept();
        Editors.idle();
        editor.getStateHandler().getStateModel(PhotoEditorSaveSettings.class).setTempOutput();
        // Save asks for storage permission. Granting it beforehand means no dialog stops the
        // export.
        shadowOf(editor.getApplication()).grantPermissions(PermissionHelper.STORAGE_PERMISSIONS);
        // Cleared here so that names looked up while loading and editing do not count. Only the
        // lookups made during the export are checked.
        UniformRecordingGles.uniforms.clear();
        menu.save();
        Editors.waitUntilFinishing(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(UniformRecordingGles.uniforms.contains("u_maskColor"));
    }

    @Test
    public void oneToOneAndTheMaskEntryEachStayChosenThroughARotation() throws Exception {
        PhotoEditorActivity editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
        Editors.waitForLoad(editor);
        editor.getStateHandler().getStateModel(UiStateMenu.class).pushToolById("imgly_tool_transform");
        Editors.idle();
        TransformSettings settings = editor.getStateHandler().getStateModel(TransformSettings.class);
        // Each aspect is clicked and then rotated once. On the 1:1 pass the mask must be off, and
        // on the mask pass it must be on.
        for (String aspect : new String[]{"imgly_crop_1_1", "imgly_crop_mask"}) {
            Editors.findItemView(editor.getWindow().getDecorView(), item -> item instanceof CropOption && aspect.equals(((CropOption) item).getId())).performClick();
            editor.findViewById(TransformIds.rotateButton).performClick();
            Editors.idle();
            // After the rotation, the effective aspect must still carry the id that was clicked.
            assertEquals(aspect, settings.getEffectiveAspect().getId());
            assertEquals(aspect.equals("imgly_crop_mask"), settings.isCropMaskEnabled());
        }
    }
}
