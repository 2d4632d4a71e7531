/*
 * Tests how an OperationChain tracks dirty state, using a load operation and an adjust operation
 * on a StateHandler without any activity. A render clears the dirty flag. A change to
 * ColorAdjustmentSettings sets the flag on the adjust operation and fires the dirty callback, and
 * the next render rebuilds the color matrix. An undo of that setting sets the flag again.
 */
package render.dirtyflags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import sdk.EditorType;
import state.SavedState;
import state.StateHandler;

@RunWith(RobolectricTestRunner.class)
public class OperationChainTest {

    @Test
    public void aChangedAdjustmentMarksItsOperationDirtyAndTheNextRenderAppliesItsColorMatrix() {
        StateHandler stateHandler = new StateHandler(RuntimeEnvironment.getApplication(), new SavedState(EditorType.PESDK));
        OperationChain chain = new OperationChain(stateHandler, false);
        chain.appendOperations(RoxLoadOperation.class, RoxAdjustOperation.class);
        // A one-element array lets the lambda count its calls.
        int[] dirtyCalls = {0};
        chain.setCallback2(() -> dirtyCalls[0]++);
        // The first render leaves the newly created operations clean, so later dirty flags come
        // only from the changes that follow.
        chain.render(true);
        RoxAdjustOperation adjust = (RoxAdjustOperation) chain.getOrCreateOperation(RoxAdjustOperation.class);
        assertFalse(adjust.isDirty());

        stateHandler.getStateModel(ColorAdjustmentSettings.class).setContrast(0.25f);
        assertTrue(adjust.isDirty());
        // The chain's callback fires when one of its operations becomes dirty.
        assertTrue(dirtyCalls[0] > 0);

        chain.render(true);
        assertFalse(adjust.isDirty());
        float[] matrix = adjust.colorMatrix.getArray();
        // A contrast of 0.25 scales red by 1.25, and the offset 127.5 × (1 − 1.25) = −31.875 keeps
        // mid-grey fixed, since 127.5 × 1.25 − 31.875 = 127.5.
        assertEquals(1.25f, matrix[0], 1e-5f);
        assertEquals(127.5f * (1 - 1.25f), matrix[4], 1e-4f);
    }

    @Test
    public void anUndoneAdjustmentMarksItsOperationDirtyAgain() {
        StateHandler stateHandler = new StateHandler(RuntimeEnvironment.getApplication(), new SavedState(EditorType.PESDK));
        OperationChain chain = new OperationChain(stateHandler, false);
        chain.appendOperations(RoxLoadOperation.class, RoxAdjustOperation.class);
        HistoryState history = stateHandler.getStateModel(HistoryState.class);
        ColorAdjustmentSettings adjustments = stateHandler.getStateModel(ColorAdjustmentSettings.class);
        // The default settings are recorded first, and the snapshot after the change then gives
        // one undo step back to a contrast of 0.
        history.addMissingSettings(0, ColorAdjustmentSettings.class);
        adjustments.setContrast(0.25f);
        history.recordSnapshot(0, ColorAdjustmentSettings.class);
        chain.render(true);
        RoxAdjustOperation adjust = (RoxAdjustOperation) chain.getOrCreateOperation(RoxAdjustOperation.class);
        assertFalse(adjust.isDirty());

        history.undo(0);
        // Undo restores the default contrast, and this change alone sets the dirty flag again.
        assertEquals(0f, adjustments.getContrast(), 0f);
        assertTrue(adjust.isDirty());
    }
}
