/*
 * Checks that the trim slider of the sprite duration tool sets a sticker's time range, and that
 * the sticker is drawn and selectable only inside that range. The test starts a video editor on a
 * 10 s clip and applies a colorized sticker through the sticker panel. It then opens the duration
 * picker from the sticker's option panel and sets the slider to run from 2 s to 4 s. After leaving
 * the tool, it moves the presentation time inside and outside that range.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.statesync.TimedSpriteLayer;
import asset.StickerAsset;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.ui.activity.VideoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import testing.Editors;

/**
 * The sprite duration tool of the started video editor, opened from a sticker's options.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteDurationToolPanelTest {

    /**
     * Sticker and presentation times are in nanoseconds.
     */
    private static final long SECOND = 1_000_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sliderSetsStickerTimeRangeOutsideWhichItIsHidden() throws Exception {
        VideoEditorActivity editor = Editors.startVideoEditor(Editors.registerVideo(folder.newFile("clip.mp4"), 640, 360, 10_000_000L, 30));
        Editors.waitForLoad(editor);
        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        LayerListSettings layers = editor.getStateHandler().getStateModel(LayerListSettings.class);
        menu.pushToolById("imgly_tool_sticker_selection");
        Editors.idle();
        ((StickerToolPanel) menu.getCurrentPanel()).applySticker(new StickerAsset("circle",
                ImageSource.create(ui.res.R.drawable.imgly_pack_sticker_circle_green), StickerAsset.OptionMode.COLORIZED_STICKER));
        Editors.idle();
        // The applied sticker becomes the selected layer, and its option panel becomes the current
        // panel.
        ImageStickerLayerSettings sticker = (ImageStickerLayerSettings) layers.getSelectedLayer();
        ((StickerOptionToolPanel) menu.getCurrentPanel()).openSpriteDurationPicker();
        Editors.idle();
        assertTrue(menu.getCurrentPanel() instanceof SpriteDurationToolPanel);

        TrimSlider slider = editor.findViewById(ui.res.R.id.imgly_slider_trim);
        // The slider writes straight through to the sticker's start and end times, which are read
        // back without idling.
        slider.setEndTimeInNanoseconds(4 * SECOND);
        slider.setStartTimeInNanoseconds(2 * SECOND);
        assertEquals(2 * SECOND, sticker.getStartTimeInNano());
        assertEquals(4 * SECOND, sticker.getEndTimeInNano());

        // Leaves every tool and clears the selection, so the checks see the layer with no tool or
        // selection active.
        menu.popToRoot();
        layers.setSelectedLayer(null);
        Editors.idle();
        // getOrCreateListener returns the layer's drawing object, which for a sticker in this
        // editor is a TimedSpriteLayer.
        TimedSpriteLayer layer = (TimedSpriteLayer) sticker.getOrCreateListener();
        VideoState video = editor.getStateHandler().getStateModel(VideoState.class);
        // 3 s lies inside the range from 2 s to 4 s, so the layer is both drawn and selectable.
        video.setPresentationTimeInNano(3 * SECOND);
        assertTrue(layer.shouldDrawLayer() && layer.isSelectable());
        // 6 s lies past the 4 s end, so the layer is neither drawn nor selectable.
        video.setPresentationTimeInNano(6 * SECOND);
        assertFalse(layer.shouldDrawLayer());
        assertFalse(layer.isSelectable());
    }
}
