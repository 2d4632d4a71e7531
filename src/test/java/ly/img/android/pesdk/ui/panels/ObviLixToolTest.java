/*
 * Tests the text design tool: typing words adds one design layer in the default design and opens
 * its options. Picking another list entry changes the layer's design, and every available design
 * lays a sample sentence out inside its rows. typeDesign starts a fresh editor on a 40 by 30 PNG
 * and goes through the tool's entry. The layout test reads the designs straight from the asset
 * config and calls each one's layout steps in order.
 */
package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.obvilix.TextLayout;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import model.TextResult;
import obvilix.RegularObviLix;
import testing.Editors;
import text.overlay.TextLayer;
import textdesignres.ObviLixIds;
import textmodel.TextElement;

/**
 * Native graphics mode gives real text measurement, which the row and element sizes below depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObviLixToolTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoEditorActivity editor;

    /**
     * Looked up on each call, so it always reads the current editor's menu.
     */
    private UiStateMenu menu() {
        return editor.getStateHandler().getStateModel(UiStateMenu.class);
    }

    /**
     * Keeps only the text design layers, in layer-list order.
     */
    private List<ObviLixLayerSettings> designLayers() {
        List<ObviLixLayerSettings> layers = new ArrayList<>();
        for (AbsLayerSettings layer : editor.getStateHandler().getStateModel(LayerListSettings.class).getLayerList()) {
            if (layer instanceof ObviLixLayerSettings) {
                layers.add((ObviLixLayerSettings) layer);
            }
        }
        return layers;
    }

    /** Starts the editor, opens the text design tool, types the words and accepts them. */
    private void typeDesign(String words) throws Exception {
        // Assigns a new editor, so each test calls this at most once.
        editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
        Editors.waitForLoad(editor);
        menu().pushToolById("imgly_tool_text_design");
        Editors.idle();
        EditText input = editor.findViewById(ObviLixIds.TEXT_INPUT);
        input.setText(words);
        menu().accept();
        Editors.idle();
    }

    @Test
    public void typedWordsAddADesignLayerInTheDefaultDesignAndOpenItsOptions() throws Exception {
        typeDesign("summer in the city");
        List<ObviLixLayerSettings> layers = designLayers();
        assertEquals(1, layers.size());
        assertEquals(RegularObviLix.IDENTIFIER, layers.get(0).getStickerConfig().getId());
        assertEquals("summer in the city", layers.get(0).getText());
        assertEquals("imgly_tool_text_design_options", menu().getCurrentToolData().getId());
        // The options panel must be attached, not just the current tool.
        assertTrue(menu().getCurrentPanel().isAttached());
    }

    @Test
    public void quickOptionOneDoesNotAddTheLayerASecondTime() throws Exception {
        typeDesign("summer in the city");
        ((ObviLixOptionToolPanel) menu().getCurrentPanel()).commitSettings();
        assertEquals(1, designLayers().size());
    }

    @Test
    public void choosingAnotherDesignChangesTheLayersDesign() throws Exception {
        typeDesign("summer in the city");
        RecyclerView list = editor.findViewById(ObviLixIds.LIST);
        // Scrolls to position 3 and lays the list out wide, so its view holder exists when
        // clicked.
        list.scrollToPosition(3);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Editors.idle();
        // The clicked position 3 matches index 3 of the panel's designAssets, and it must not be
        // the default design.
        String chosen = ((ObviLixOptionToolPanel) menu().getCurrentPanel()).designAssets.get(3).getId();
        assertNotEquals(RegularObviLix.IDENTIFIER, chosen);
        assertEquals(chosen, designLayers().get(0).getStickerConfig().getId());
    }

    @Test
    public void everyDesignLaysWordsOutInRowsWithinTheLayer() throws Exception {
        // No load wait here, since only the asset list and its layout methods are used.
        editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
        float width = 1000f;
        List<TextLayout> designs = new ArrayList<>();
        for (TextLayout design : editor.getStateHandler().getStateModel(AssetConfig.class).getOrCreateAssetList(TextLayout.class)) {
            designs.add(design);
        }
        // All 18 designs in the asset list are tested.
        assertEquals(18, designs.size());
        for (TextLayout design : designs) {
            // Each design is bound to the editor's state handler and notified before any layout
            // call.
            design.bindStateHandler(editor.getStateHandler());
            design.notifyListeners(7L);
            String text = design.normalizeText("a warm summer evening by the old harbour");
            // The steps run in this order: normalize the text, balance it into lines, transform
            // the lines, then build rows at most 1000 wide.
            List<TextLayer> rows = design.createLines(design.transformLines(design.balanceLines(text)), width);
            boolean hasText = false;
            for (TextLayer row : rows) {
                assertTrue(design.getId(), row.getSize().getWidth() <= width && row.getSize().getHeight() > 0f);
                for (TextElement element : row.getElements()) {
                    hasText = true;
                    // Each element's frame must stay inside its row, with half a unit of tolerance
                    // on every side.
                    assertTrue(design.getId() + " " + element.getFrame(), element.getFrame().left >= -0.5f && element.getFrame().right <= row.getSize().getWidth() + 0.5f
                            && element.getFrame().top >= -0.5f && element.getFrame().bottom <= row.getSize().getHeight() + 0.5f);
                }
            }
            // At least one row must hold an element, so a design that drops all words fails with
            // its id.
            assertTrue(design.getId(), hasText);
            TextResult result = design.layoutText("a warm summer evening by the old harbour", width);
            // The one-call layout of the same sentence must also give a positive height.
            assertTrue(design.getId(), result.getHeight() > 0f);
        }
    }
}
