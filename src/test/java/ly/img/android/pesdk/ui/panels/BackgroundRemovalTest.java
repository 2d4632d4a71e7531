/*
 * Checks that with no segmentation available the background removal option in the menu is
 * disabled. A click on it must neither turn removal on nor count as a settings change. The option
 * is found in the window's view tree as the toggle item whose mode is 4.
 */
package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.option.ToggleOption;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import testing.Editors;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRemovalTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void withoutSegmentationTheMenuShowsTheOptionDisabledAndPressingItChangesNothing() throws Exception {
        PhotoEditorActivity editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
        Editors.waitForLoad(editor);
        // Walks the decor view for the view bound to a ToggleOption with mode 4; the null check
        // below fails the test if no such view is shown.
        View removalView = Editors.findItemView(editor.getWindow().getDecorView(),
                item -> item instanceof ToggleOption && ((ToggleOption) item).getMode() == 4);
        assertNotNull(removalView);
        assertFalse(removalView.isEnabled());

        // The click is sent even though the view is disabled, to show it has no effect.
        removalView.performClick();
        Editors.idle();
        assertFalse(editor.getStateHandler().getStateModel(BackgroundRemovalSettings.class).getRemoveBackground());
        // The save state must still report no changed settings, so the click added nothing to save
        // or confirm on close.
        assertFalse(editor.getStateHandler().getStateModel(EditorSaveState.class).hasChangedSettings(false));
    }
}
