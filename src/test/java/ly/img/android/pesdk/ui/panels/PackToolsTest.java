/*
 * Checks the filter, overlay and frame tools against the pack entries they list. Each test starts
 * the editor, waits for the load and opens a tool by id. It then taps the list row whose item has
 * a given id and reads the resulting settings. The filter test also builds its own operation chain
 * to see the filter operation marked dirty and re-rendered. openTool and tap idle the main looper
 * after each step.
 */
package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.option.ItemBase;
import blend.BlendMode;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import render.dirtyflags.OperationChain;
import state.StateHandler;
import testing.Editors;

/** The filter, overlay and frame tools of the started editor with the packs' entries. */
@RunWith(RobolectricTestRunner.class)
public class PackToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Waits for the load, so tools open on a loaded image.
     */
    private PhotoEditorActivity startEditor() throws Exception {
        PhotoEditorActivity editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
        Editors.waitForLoad(editor);
        return editor;
    }

    private static void openTool(PhotoEditorActivity editor, String toolId) {
        editor.getStateHandler().getStateModel(UiStateMenu.class).pushToolById(toolId);
        Editors.idle();
    }

    /** Taps the shown list row of the entry with the id. */
    private static void tap(PhotoEditorActivity editor, String itemId) {
        View row = findRow(editor.getWindow().getDecorView(), itemId);
        // Fails with the missing id rather than a NullPointerException when no row shows it.
        if (row == null) {
            throw new AssertionError("No row shows " + itemId);
        }
        row.performClick();
        Editors.idle();
    }

    private static View findRow(View view, String itemId) {
        // Matches the first item view whose bound item is an ItemBase with exactly this id.
        return Editors.findItemView(view, item -> item instanceof ItemBase && itemId.equals(((ItemBase) item).getId()));
    }

    @Test
    public void tappingSoftSetsItAtItsIntensityMarksTheFilterOperationDirtyAndUndoBringsBackNoneToRender() throws Exception {
        PhotoEditorActivity editor = startEditor();
        StateHandler stateHandler = editor.getStateHandler();
        // A chain of only the load and filter operations; the first render clears the filter
        // operation's dirty flag, as the next check shows.
        OperationChain chain = new OperationChain(stateHandler, false);
        chain.appendOperations(RoxLoadOperation.class, RoxFilterOperation.class);
        chain.render(true);
        RoxFilterOperation filterOperation = (RoxFilterOperation) chain.getOrCreateOperation(RoxFilterOperation.class);
        assertFalse(filterOperation.isDirty());

        openTool(editor, "imgly_tool_filter");
        tap(editor, "imgly_filter_pack_soft");

        FilterSettings filterSettings = stateHandler.getStateModel(FilterSettings.class);
        assertEquals("imgly_filter_pack_soft", filterSettings.getFilter().getId());
        // Tapping the soft filter sets it at intensity 0.5, and the chain sees this as a dirty
        // filter operation.
        assertEquals(0.5f, filterSettings.getIntensity(), 1e-6f);
        assertTrue(filterOperation.isDirty());
        // Renders again so the colour matrix reflects the new filter at half strength.
        chain.render(true);
        // Half of the warm filter's red gain of 1.1 over the identity.
        assertEquals(1.05f, filterOperation.colorMatrix.getArray()[0], 1e-5f);

        // One undo in history index 1 returns the filter to none and marks the operation dirty
        // again for the next render.
        stateHandler.getStateModel(HistoryState.class).undo(1);
        assertEquals("imgly_filter_none", filterSettings.getFilter().getId());
        assertTrue(filterOperation.isDirty());
    }

    @Test
    public void choosingAnOverlaySetsItsAssetBlendModeAndIntensity() throws Exception {
        PhotoEditorActivity editor = startEditor();
        openTool(editor, "imgly_tool_overlay");
        tap(editor, "imgly_overlay_pack_square_purple");

        OverlaySettings overlaySettings = editor.getStateHandler().getStateModel(OverlaySettings.class);
        assertEquals("imgly_overlay_pack_square_purple", overlaySettings.getOverlayAsset().getId());
        // The overlay comes with the SCREEN blend mode and intensity 0.75.
        assertEquals(BlendMode.SCREEN, overlaySettings.getBlendMode());
        assertEquals(0.75f, overlaySettings.getOverlayIntensity(), 1e-6f);
    }

    @Test
    public void aFrameChosenAndAcceptedIsRemovedByOneMainUndo() throws Exception {
        PhotoEditorActivity editor = startEditor();
        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        openTool(editor, "imgly_tool_frame");
        // The replacement tool is pushed on top of the frame tool, so two accepts are needed to
        // reach the root.
        openTool(editor, "imgly_tool_frame_replacement");
        tap(editor, "imgly_frame_pack_border_red");
        menu.accept();
        Editors.idle();
        menu.accept();
        Editors.idle();

        FrameSettings frameSettings = editor.getStateHandler().getStateModel(FrameSettings.class);
        assertTrue(menu.isAtRoot());
        assertEquals("imgly_frame_pack_border_red", frameSettings.getFrameConfig().getId());
        // A single main undo removes the accepted frame, leaving no frame set.
        editor.getStateHandler().getStateModel(HistoryState.class).undo(0);
        assertTrue(frameSettings.getFrameConfig().isNone());
    }
}
