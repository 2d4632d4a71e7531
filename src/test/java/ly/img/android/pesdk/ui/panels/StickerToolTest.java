/*
 * Drives the photo editor's sticker tool and checks the layer that each choice adds. Every test
 * starts the editor on a 40×30 PNG written to a temporary folder and opens the tool with
 * openStickerTool. chooseFirstSticker then clicks a category and its first item, and reads the new
 * layer back as the selected layer of LayerListSettings. The three paths covered are a date smart
 * sticker, a weather sticker that uses a provider class set before launch, and an image returned
 * from the system picker.
 */
package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import items.StickerList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import options.PickImageItem;
import sdk.EditorType;
import smartsticker.SmartDateSticker0;
import smartsticker.SmartWeatherThermostatSticker0;
import state.SavedState;
import testing.Editors;
import text.sticker.StateHandlerHolder;

@RunWith(RobolectricTestRunner.class)
public class StickerToolTest {

    /**
     * Holds the PNGs the tests write, and is emptied after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A weather provider as an app would set one: it always reports 21.4 degrees Celsius. */
    public static class MildWeather extends StateHandlerHolder {
        @Override
        public void startUpdates() {
        }

        @Override
        public void stopUpdates() {
        }

        @Override
        public WeatherData getWeatherData() {
            // The weather test expects 21.4 to be shown as "21°C", so the sticker text leaves out
            // the fraction.
            return new WeatherData(21.4f);
        }

        @Override
        public TemperatureUnit getTemperatureUnit() {
            return TemperatureUnit.Celsius;
        }
    }

    /**
     * The editor must finish loading before the push. Idling after pushToolById lets the main
     * looper create the pushed panel before getCurrentPanel is read and cast.
     */
    private StickerToolPanel openStickerTool(PhotoEditorActivity editor) throws Exception {
        Editors.waitForLoad(editor);
        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        menu.pushToolById("imgly_tool_sticker_selection");
        Editors.idle();
        return (StickerToolPanel) menu.getCurrentPanel();
    }

    /** Chooses the group's category in the category row, then the group's first sticker. */
    private static ImageStickerLayerSettings chooseFirstSticker(PhotoEditorActivity editor, StickerToolPanel panel, String groupId) {
        // The cast fails with ClassCastException if groupId names an item that is not a
        // StickerList.
        StickerList category = (StickerList) editor.getStateHandler().getStateModel(UiConfigSticker.class).findStickerList(groupId);
        // The first click opens the category. The second adds its first sticker, and the added
        // layer becomes the selected layer that the next line reads.
        panel.onItemClick(category);
        panel.onItemClick(category.getItems().get(0));
        return (ImageStickerLayerSettings) editor.getStateHandler().getStateModel(LayerListSettings.class).getSelectedLayer();
    }

    @Test
    public void aDateSmartStickerAddsALayerShowingTodaysDate() throws Exception {
        PhotoEditorActivity editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
        ImageStickerLayerSettings layer = chooseFirstSticker(editor, openStickerTool(editor), "imgly_smart_sticker_date");

        ImageSource source = layer.getStickerConfig().getImageSource();
        // A smart sticker is stored as an image source made from its class, so the test compares
        // sources and not pixels.
        assertEquals(ImageSource.create(SmartDateSticker0.class), source);
        SmartDateSticker0 sticker = new SmartDateSticker0(editor);
        // The expected text is today's date as day.month.year in the default locale.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date()), sticker.getText());
        // The source reports the sticker's intrinsic width as its size, and that width is larger
        // than the bounds of the text alone.
        assertEquals(sticker.getIntrinsicWidth(), source.getSize().width);
        assertTrue(source.getSize().width > sticker.getTextBounds().width());
    }

    @Test
    public void aWeatherStickerShowsTheTemperatureOfTheProviderThatTheAppSet() throws Exception {
        // The provider class goes into the settings list before the editor starts, because the
        // editor receives these settings when it is launched.
        SavedState settingsList = new SavedState(EditorType.PESDK);
        settingsList.getStateModel(SmartStickerConfig.class).setWeatherProviderClass(MildWeather.class);
        PhotoEditorActivity editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30), settingsList);
        ImageStickerLayerSettings layer = chooseFirstSticker(editor, openStickerTool(editor), "imgly_smart_sticker_weather_thermostat");

        assertEquals(ImageSource.create(SmartWeatherThermostatSticker0.class), layer.getStickerConfig().getImageSource());
        // The provider reports 21.4 and Celsius, and the sticker shows this as 21 followed by the
        // °C unit.
        assertEquals("21°C", new SmartWeatherThermostatSticker0(editor).getText());
    }

    @Test
    public void aPickedImageAddsAStickerLayerOfThatImage() throws Exception {
        PhotoEditorActivity editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 40, 30));
        StickerToolPanel panel = openStickerTool(editor);
        UiConfigSticker uiConfig = editor.getStateHandler().getStateModel(UiConfigSticker.class);
        // The first entry of the sticker lists is expected to start an image picker, which the
        // next assertion checks.
        panel.onItemClick(uiConfig.getStickerLists().get(0));
        Editors.idle();

        // Robolectric records started activities instead of launching them, and this call takes
        // the most recent one that was started for a result.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        Uri picked = Uri.fromFile(Editors.writePng(folder.newFile("sticker.png"), 20, 10));
        // Hands back RESULT_OK with the picked file's Uri, as a real picker would.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        LayerListSettings layers = editor.getStateHandler().getStateModel(LayerListSettings.class);
        // The sticker layer is added asynchronously. The loop polls up to 50 times at 20 ms each,
        // about one second, and idles the main looper each time until the selected layer is an
        // image sticker.
        for (int i = 0; i < 50 && !(layers.getSelectedLayer() instanceof ImageStickerLayerSettings); i++) {
            Thread.sleep(20);
            Editors.idle();
        }
        ImageStickerLayerSettings layer = (ImageStickerLayerSettings) layers.getSelectedLayer();
        assertEquals(ImageSource.create(picked), layer.getStickerConfig().getImageSource());
        // The picked PNG was written 20 pixels wide, so the source's size must match the file.
        assertEquals(20, layer.getStickerConfig().getImageSource().getSize().width);
        // After an image is picked, a personal sticker category is expected in the configuration.
        assertTrue(uiConfig.findStickerList("imgly_sticker_category_personal") instanceof StickerList);
    }
}
