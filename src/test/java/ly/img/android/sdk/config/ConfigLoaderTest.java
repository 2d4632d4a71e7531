package ly.img.android.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.media.MediaFormat;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import adapter.EntityAdapter;
import app.ui.option.ItemBase;
import audio.AudioIds;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.ui.activity.VideoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import option.AdjustmentOption;
import sdk.EditorType;
import state.SavedState;
import testing.Editors;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> threeAdjustmentsWithoutReset() {
        return map("items", new ArrayList<>(Arrays.asList("brightness", "contrast", "gamma")), "showResetButton", false);
    }

    private static List<Integer> adjustmentModes(SavedState settingsList) {
        List<Integer> modes = new ArrayList<>();
        for (Object option : settingsList.getStateModel(UiConfigAdjustment.class).getOptionList()) {
            modes.add(((AdjustmentOption) option).getMode());
        }
        return modes;
    }

    @Test
    public void threeAdjustmentToolsWithoutResetAreExactlyTheAdjustmentOptions() {
        SavedState settingsList = new SavedState(EditorType.PESDK);
        ConfigLoader.INSTANCE.readFrom(map("adjustment", threeAdjustmentsWithoutReset())).applyOn(settingsList);
        assertEquals(Arrays.asList(7, 5, 3), adjustmentModes(settingsList));
    }

    @Test
    public void anUnknownKeyIsSkippedAndTheRestRead() {
        SavedState settingsList = new SavedState(EditorType.PESDK);
        Configuration configuration = ConfigLoader.INSTANCE.readFrom(
                map("noSuchTool", map("x", 1), "adjustment", threeAdjustmentsWithoutReset()));
        configuration.applyOn(settingsList);
        assertEquals(Arrays.asList(7, 5, 3), adjustmentModes(settingsList));
    }

    /** A part with a bounded number, as a configuration class declares one. */
    public static final class Bounded {
        @NumberRange(from = 0, to = 1)
        public void setIntensity(float intensity) {
        }
    }

    @Test
    public void aNumberOutsideItsRangeOrOfTheWrongKindIsRefused() {
        ConfigLoader.ObjectReader<Bounded> reader = new ConfigLoader.ObjectReader<>(Bounded.class);
        reader.readObjectMap(map("intensity", 0.5));
        assertThrows(IllegalArgumentException.class, () -> reader.readObjectMap(map("intensity", 1.5)));
        assertThrows(IllegalArgumentException.class, () -> reader.readObjectMap(map("intensity", true)));
    }

    @Test
    public void theAudioToolListsTheConfiguredTracksAndChoosingOneSetsTheOverlay() throws Exception {
        File video = folder.newFile("clip.mp4");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video)), format, new byte[0]);
        List<Object> tracks = new ArrayList<>();
        for (String id : new String[]{"one", "two"}) {
            tracks.add(map("identifier", id, "title", id, "audioURI", Uri.fromFile(folder.newFile(id + ".m4a")).toString()));
        }
        Map<String, Object> category = map("identifier", "music", "name", "Music", "items", tracks);

        SavedState settingsList = new SavedState(EditorType.VESDK);
        ConfigLoader.INSTANCE.readFrom(map("audio", map("categories", new ArrayList<>(Arrays.asList(category))))).applyOn(settingsList);
        VideoEditorActivity editor = Editors.startVideoEditor(video, settingsList);

        editor.getStateHandler().getStateModel(UiStateMenu.class).pushToolById("imgly_tool_audio_overlay_options");
        Editors.idle();
        RecyclerView clipList = editor.findViewById(AudioIds.clipList);
        clipList.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        clipList.layout(0, 0, 800, 200);
        EntityAdapter shown = (EntityAdapter) clipList.getAdapter();
        assertEquals(2, shown.getItemCount());
        assertEquals("one", ((ItemBase) shown.getItem(0)).getId());
        clipList.getChildAt(1).performClick();
        Editors.idle();

        assertEquals("two", editor.getStateHandler().getStateModel(AudioOverlaySettings.class).getAudioOverlay().getId());
    }
}
