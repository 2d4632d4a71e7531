/*
 * Tests StateHandler, built from the application context and a fresh SavedState for a given editor
 * type. The tests cover a settings dump that survives a Parcel round trip, undo and redo of one
 * adjustment, a trim setting that the photo editor keeps at its default, history cleared on the
 * main looper after the source changes, and an event raised before HistoryState existed that is
 * replayed once it is created.
 */
package state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotSame;

import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import sdk.EditorType;

@RunWith(RobolectricTestRunner.class)
public class StateHandlerTest {

    private StateHandler photoEditor() {
        return editor(EditorType.PESDK);
    }

    private StateHandler editor(EditorType type) {
        return new StateHandler(RuntimeEnvironment.getApplication(), new SavedState(type));
    }

    @Test
    public void settingsListDumpComesBackEqualFromAParcel() {
        StateHandler stateHandler = photoEditor();
        Uri source = Uri.parse("file:///sdcard/photo.jpg");
        stateHandler.getStateModel(LoadSettings.class).setSource(source);
        stateHandler.getStateModel(ColorAdjustmentSettings.class).setContrast(0.25f);

        // The dump is written, the parcel is rewound to position 0 so the read starts at the
        // beginning, and it is read back with SavedState's own class loader.
        SavedState dump = stateHandler.createSettingsListDump();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(dump, 0);
        parcel.setDataPosition(0);
        SavedState copy = parcel.readParcelable(SavedState.class.getClassLoader());
        parcel.recycle();

        // The copy is a separate object, yet equal to the dump in every setting.
        assertNotSame(dump, copy);
        assertEquals(dump, copy);
        assertEquals(source, copy.getStateModel(LoadSettings.class).getSource());
        assertEquals(0.25f, copy.getStateModel(ColorAdjustmentSettings.class).getContrast(), 0f);
    }

    @Test
    public void undoRestoresAChangedSettingAndRedoReappliesIt() {
        StateHandler stateHandler = photoEditor();
        HistoryState history = stateHandler.getStateModel(HistoryState.class);
        ColorAdjustmentSettings adjustments = stateHandler.getStateModel(ColorAdjustmentSettings.class);
        // Records the settings at their default brightness of 0 as the base step, which is the
        // state undo goes back to.
        history.addMissingSettings(0, ColorAdjustmentSettings.class);

        adjustments.setBrightness(0.5f);
        history.recordSnapshot(0, ColorAdjustmentSettings.class);

        history.undo(0);
        assertEquals(0f, adjustments.getBrightness(), 0f);
        history.redo(0);
        assertEquals(0.5f, adjustments.getBrightness(), 0f);
    }

    @Test
    public void aSettingWhoseToolTheEditorLacksStaysLocked() {
        TrimSettings photoTrim = photoEditor().getStateModel(TrimSettings.class);
        TrimSettings videoTrim = editor(EditorType.VESDK).getStateModel(TrimSettings.class);

        photoTrim.setMinimalVideoLength(2, TimeUnit.SECONDS);
        videoTrim.setMinimalVideoLength(2, TimeUnit.SECONDS);

        // The photo editor ignores the 2 s request and keeps 500_000_000 ns. The video editor
        // stores 2 s as 2_000_000_000 ns.
        assertEquals(500_000_000L, photoTrim.getMinimalVideoLength());
        assertEquals(2_000_000_000L, videoTrim.getMinimalVideoLength());
    }

    @Test
    public void aRaisedEventRunsTheListenersMainThreadCallOnceTheLooperRuns() {
        StateHandler stateHandler = photoEditor();
        HistoryState history = stateHandler.getStateModel(HistoryState.class);
        history.addMissingSettings(0, ColorAdjustmentSettings.class);
        stateHandler.getStateModel(ColorAdjustmentSettings.class).setBrightness(0.5f);
        history.recordSnapshot(0, ColorAdjustmentSettings.class);

        // A new source clears the undo history, but only once the main looper runs.
        stateHandler.getStateModel(LoadSettings.class).setSource(Uri.parse("file:///sdcard/other.jpg"));

        assertTrue(history.canUndo(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(history.canUndo(0));
    }

    @Test
    public void theInitCallReplaysAnEventRaisedBeforeTheListenerRegistered() {
        StateHandler stateHandler = photoEditor();
        stateHandler.getStateModel(LoadSettings.class).setSource(Uri.parse("file:///sdcard/photo.jpg"));

        // HistoryState is first requested after the source change, so the event raised by that
        // change has to be replayed to it.
        stateHandler.getStateModel(HistoryState.class);
        shadowOf(Looper.getMainLooper()).idle();

        // The replayed call leaves the state "HistoryState.HISTORY_CREATED" set on the handler.
        assertTrue(stateHandler.hasState("HistoryState.HISTORY_CREATED"));
    }
}
