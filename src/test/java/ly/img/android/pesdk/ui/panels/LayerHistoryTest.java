/*
 * Checks how text, sticker and text-design layers move through the editor's history. It covers the
 * per-option undo and redo, cancel, and the editor-wide undo and redo. start() sets the editor,
 * menu and layer list fields, and the helpers use them to add layers through the real panels. Each
 * helper idles after each menu step and returns the layer left selected, and the tests then undo
 * or redo and check layer membership and values. History index 0 is the one the test names call
 * the main undo; canUndo(1) is checked for the text options' own history.
 */
package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.option.ItemBase;
import app.ui.option.SourceItem;
import items.StickerList;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import testing.Editors;
import textdesignres.ObviLixIds;

@RunWith(RobolectricTestRunner.class)
public class LayerHistoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start(); every test calls start() before any helper, since the helpers read these
     * fields.
     */
    private PhotoEditorActivity editor;
    private UiStateMenu menu;
    private LayerListSettings layers;

    private void start() throws Exception {
        editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
        Editors.waitForLoad(editor);
        menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        layers = editor.getStateHandler().getStateModel(LayerListSettings.class);
    }

    /** Types the text into the open text entry and accepts it. */
    private TextLayerSettings enterText(String text) {
        ((EditText) editor.findViewById(textui.TextIds.textInput)).setText(text);
        // Accepting the entry creates or updates the text layer and leaves it selected, which is
        // what the return reads.
        menu.accept();
        Editors.idle();
        return (TextLayerSettings) layers.getSelectedLayer();
    }

    /** Opens the text tool from the main menu and enters a text. */
    private TextLayerSettings addText(String text) {
        menu.pushToolById("imgly_tool_text");
        Editors.idle();
        return enterText(text);
    }

    /** Picks the first sticker of the sticker tool's first sticker category. */
    private ImageStickerLayerSettings addSticker() {
        menu.pushToolById("imgly_tool_sticker_selection");
        Editors.idle();
        // Uses only the first category that is a StickerList and clicks its first item; the loop
        // stops after that one click.
        for (ItemBase category : editor.getStateHandler().getStateModel(UiConfigSticker.class).getStickerLists()) {
            if (category instanceof StickerList) {
                ((StickerToolPanel) menu.getCurrentPanel()).onItemClick(((StickerList) category).getItems().get(0));
                break;
            }
        }
        Editors.idle();
        return (ImageStickerLayerSettings) layers.getSelectedLayer();
    }

    /**
     * Keeps only non-empty names and returns them in List.toString form, so the options "Font" and
     * "Color" give "[Font, Color]".
     */
    private String names(java.util.List<?> items) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object item : items) {
            CharSequence name = ((ItemBase) item).getName(editor);
            if (name != null && name.length() > 0) {
                names.add(name.toString());
            }
        }
        return names.toString();
    }

    @Test
    public void undoAndRedoInTheTextOptionsGiveTheTextsColours() throws Exception {
        start();
        TextLayerSettings text = addText("Hello");
        // The colour before the change, against which the local undo is checked.
        int before = text.getColor();
        TextOptionToolPanel options = (TextOptionToolPanel) menu.getCurrentPanel();
        options.openSubTool("imgly_tool_text_foreground_color");
        Editors.idle();
        ((ColorOptionToolPanel) menu.getCurrentPanel()).onColorSelected(0xFF00FF00);
        menu.accept();
        Editors.idle();

        // Local undo returns the earlier colour and local redo brings the green back, all on the
        // same layer object.
        options.undoLocalState();
        assertEquals(before, text.getColor());
        options.redoLocalState();
        assertEquals(0xFF00FF00, text.getColor());
    }

    @Test
    public void cancelInTheStickerOptionsGivesTheEarlierOpacity() throws Exception {
        start();
        ImageStickerLayerSettings sticker = addSticker();
        float before = sticker.getOpacity();
        StickerOptionToolPanel options = (StickerOptionToolPanel) menu.getCurrentPanel();
        // Sets the opacity and then ends the seek as a slider drag would, so the change is
        // complete before cancel.
        options.setOpacity(0.25f);
        options.onSeekEnded(null, 0.25f);
        menu.cancel();
        Editors.idle();
        // Delta 0 demands that cancel restores exactly the earlier opacity.
        assertEquals(before, sticker.getOpacity(), 0f);
    }

    @Test
    public void aDeletedStickerComesBackOnTheMainUndo() throws Exception {
        start();
        ImageStickerLayerSettings sticker = addSticker();
        ((StickerOptionToolPanel) menu.getCurrentPanel()).deleteSticker();
        Editors.idle();
        assertFalse(layers.getLayerList().contains(sticker));
        HistoryState history = editor.getStateHandler().getStateModel(HistoryState.class);
        assertTrue(history.canUndo(0));
        history.undo(0);
        assertTrue(layers.getLayerList().contains(sticker));
    }

    @Test
    public void addTextInTheTextOptionsAddsASecondText() throws Exception {
        start();
        TextLayerSettings first = addText("One");
        UiConfigText config = editor.getStateHandler().getStateModel(UiConfigText.class);
        // Both option lists are compared in order, with nameless entries dropped by names().
        assertEquals("[Font, Color, Background, Alignment]", names(config.getOptionList()));
        assertEquals("[Add, Delete, To front, Undo, Redo]", names(config.getQuickOptionsList()));
        ((TextOptionToolPanel) menu.getCurrentPanel()).addText();
        Editors.idle();
        assertEquals("imgly_tool_text", menu.getCurrentToolData().getId());
        TextLayerSettings second = enterText("Two");
        assertNotSame(first, second);
        assertEquals("One", first.getText());
        assertEquals("Two", second.getText());
        assertTrue(layers.getLayerList().contains(first));
        assertTrue(layers.getLayerList().contains(second));
    }

    @Test
    public void aTextAddedInTheEntryAndDeletedInItsOptionsAreTwoEditorSteps() throws Exception {
        start();
        TextLayerSettings text = addText("Hello");
        ((TextOptionToolPanel) menu.getCurrentPanel()).deleteText();
        Editors.idle();
        HistoryState history = editor.getStateHandler().getStateModel(HistoryState.class);
        // The first main undo brings back the deleted text and the second removes the text added
        // in the entry, so adding and deleting are separate steps.
        history.undo(0);
        assertTrue(layers.getLayerList().contains(text));
        history.undo(0);
        assertFalse(layers.getLayerList().contains(text));
    }

    @Test
    public void aTextAddedAfterADeletedTextOpensWithItsOptionsUndoOff() throws Exception {
        start();
        addText("Bye");
        ((TextOptionToolPanel) menu.getCurrentPanel()).deleteText();
        Editors.idle();
        TextLayerSettings next = addText("Next");
        HistoryState history = editor.getStateHandler().getStateModel(HistoryState.class);
        // The new text's options open with nothing to undo in history index 1, so the earlier
        // deletion is not reachable from here.
        assertFalse(history.canUndo(1));
        ((TextOptionToolPanel) menu.getCurrentPanel()).undoLocalState();
        Editors.idle();
        assertTrue(layers.getLayerList().contains(next));
        assertTrue(menu.getCurrentPanel() instanceof TextOptionToolPanel);
    }

    @Test
    public void anEditedDesignLeftEmptyComesBackOnTheMainUndoWithItsLastTextAndDesign() throws Exception {
        start();
        menu.pushToolById("imgly_tool_text_design");
        Editors.idle();
        ((EditText) editor.findViewById(ObviLixIds.TEXT_INPUT)).setText("Happy birthday");
        menu.accept();
        Editors.idle();
        ObviLixLayerSettings design = (ObviLixLayerSettings) layers.getSelectedLayer();
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(ObviLixIds.LIST);
        // Measuring and laying out the list at 2000 by 200 makes it create view holders, so
        // position 3 can be found and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Editors.idle();
        // Id of the design chosen at position 3, which the main undo must restore.
        String chosen = design.getStickerConfig().getId();
        // The first pass changes the text to "Winter nights"; the second enters a single space,
        // which removes the design layer and returns the menu to the root.
        for (String text : new String[]{"Winter nights", " "}) {
            ((ObviLixOptionToolPanel) menu.getCurrentPanel()).closeDesignMenu();
            Editors.idle();
            ((EditText) editor.findViewById(ObviLixIds.TEXT_INPUT)).setText(text);
            menu.accept();
            Editors.idle();
        }
        assertFalse(layers.getLayerList().contains(design));
        assertTrue(menu.isAtRoot());
        HistoryState history = editor.getStateHandler().getStateModel(HistoryState.class);
        // One main undo restores the layer with its last non-blank text and the chosen design; one
        // redo removes it again.
        history.undo(0);
        assertTrue(layers.getLayerList().contains(design));
        assertEquals("Winter nights", design.getText());
        assertEquals(chosen, design.getStickerConfig().getId());
        history.redo(0);
        assertFalse(layers.getLayerList().contains(design));
    }

    @Test
    public void addInTheStickerOptionsOpensTheStickerListAndEditTextTheEntryOnTheDesignsText() throws Exception {
        start();
        addSticker();
        ((StickerOptionToolPanel) menu.getCurrentPanel()).openSelectionMenu();
        Editors.idle();
        assertEquals("imgly_tool_sticker_selection", menu.getCurrentToolData().getId());

        // Returns to the root before opening the text design tool, so the design is added from the
        // main menu.
        menu.popToRoot();
        menu.pushToolById("imgly_tool_text_design");
        Editors.idle();
        ((EditText) editor.findViewById(ObviLixIds.TEXT_INPUT)).setText("summer");
        menu.accept();
        Editors.idle();
        ObviLixLayerSettings design = (ObviLixLayerSettings) layers.getSelectedLayer();
        ((ObviLixOptionToolPanel) menu.getCurrentPanel()).closeDesignMenu();
        Editors.idle();
        assertEquals("imgly_tool_text_design", menu.getCurrentToolData().getId());
        assertEquals("summer", ((EditText) editor.findViewById(ObviLixIds.TEXT_INPUT)).getText().toString());
        ((EditText) editor.findViewById(ObviLixIds.TEXT_INPUT)).setText("winter");
        menu.accept();
        Editors.idle();
        assertEquals("winter", design.getText());
    }
}
