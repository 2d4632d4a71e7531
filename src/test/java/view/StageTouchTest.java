/*
 * Robolectric tests that start the photo editor on a blank 400 by 300 PNG, open one tool and send
 * synthetic touches to the preview, then check the state models that the touches should have
 * changed. The start helper fills the editor and stateHandler fields, so it must run before any
 * other helper. Positions are given in image pixels and turned into stage positions through the
 * canvas transformation. Since that mapping changes while the stage animates, the settle helper
 * waits until it stops changing before any touch is placed.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.option.ColorAdjustOption;
import app.ui.option.ColorOption;
import asset.StickerAsset;
import app.ui.option.SourceItem;
import brush.Painting;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import state.StateHandler;
import stickerpack.StickerPack;
import testing.Editors;

/** Touches on the stage of the editor started through the launcher reach the layers. */
@RunWith(RobolectricTestRunner.class)
public class StageTouchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both fields are set by start, and each helper below reads them.
     */
    private PhotoEditorActivity editor;
    private StateHandler stateHandler;

    private void start(String toolId) throws Exception {
        editor = Editors.startPhotoEditor(Editors.writePng(folder.newFile("photo.png"), 400, 300));
        Editors.waitForLoad(editor);
        stateHandler = editor.getStateHandler();
        // The tool opens only after the source has loaded. Idling lets its panel appear, and
        // settling waits out the fit animation that a new panel height triggers.
        stateHandler.getStateModel(UiStateMenu.class).pushToolById(toolId);
        Editors.idle();
        settle();
    }

    /**
     * The stage fits the image on the worker thread and animates to the fit whenever a panel of
     * another height opens: touches are placed once the stage stands still.
     */
    private void settle() throws InterruptedException {
        // The image's bottom-right corner is the probe: the stage counts as still once two
        // readings, 20 ms of real time and 500 ms of looper time apart, are equal. After 40 rounds
        // the test goes on whether or not it is still.
        float[] corner = onStage(400, 300);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            float[] now = onStage(400, 300);
            if (Arrays.equals(corner, now)) {
                break;
            }
            corner = now;
        }
    }

    /** @return where the image point lies on the stage */
    private float[] onStage(float x, float y) {
        // mapPoints writes the stage position back into this same array, which is what is
        // returned.
        float[] point = {x, y};
        TransformMatrix transformation = stateHandler.getStateModel(EditorShowState.class).getCanvasTransformation();
        transformation.mapPoints(point);
        transformation.recycle();
        return point;
    }

    private void touch(int action, float[] point) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with down time and event time equal and no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
        // The preview must consume every touch, or the test fails here.
        assertTrue(editor.getPreview().dispatchTouchEvent(event));
        event.recycle();
    }

    /** One finger goes down on the image point, moves to the other in four steps and lifts. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, onStage(fromX, fromY));
        float[] from = onStage(fromX, fromY);
        float[] to = onStage(toX, toY);
        // The moves split the stage distance into quarters; step 2 lands on the midpoint. With the
        // down and the lift, this makes six events.
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, new float[]{from[0] + (to[0] - from[0]) * step / 4, from[1] + (to[1] - from[1]) * step / 4});
        }
        // The lift comes after 300 ms of looper time, and 100 ms more run after it before the
        // caller reads state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tap(float x, float y) {
        // A tap has no moves and no looper time between the down and the up.
        touch(MotionEvent.ACTION_DOWN, onStage(x, y));
        touch(MotionEvent.ACTION_UP, onStage(x, y));
        Editors.idle();
    }

    @Test
    public void draggingTheCropsTopLeftCornerMovesItsTopLeftEdge() throws Exception {
        start("imgly_tool_transform");
        // Dragging the corner from image point (0,0) to (100,60) should move only left and top,
        // within 1 px; right and bottom stay at the image size.
        drag(0, 0, 100, 60);
        FloatRect crop = stateHandler.getStateModel(TransformSettings.class).getCropRectCopy();
        assertEquals(100, crop.left, 1);
        assertEquals(60, crop.top, 1);
        assertEquals(400, crop.right, 0.01);
        assertEquals(300, crop.bottom, 0.01);
    }

    @Test
    public void aDragInTheFocusToolMovesTheFocusPoint() throws Exception {
        start("imgly_tool_focus");
        FocusSettings focus = stateHandler.getStateModel(FocusSettings.class);
        focus.setFocusMode(FocusSettings.FocusMode.RADIAL);
        // Focus is normalized to the image: 300/400 = 0.75 and 60/300 = 0.2.
        drag(200, 150, 300, 60);
        assertEquals(0.75, focus.getFocusX(), 0.02);
        assertEquals(0.2, focus.getFocusY(), 0.02);
    }

    @Test
    public void aOneFingerDragInTheBrushToolAddsOneStrokeThatUndoRemoves() throws Exception {
        start("imgly_tool_brush");
        Painting painting = stateHandler.getStateModel(BrushSettings.class).getPainting2();
        // The stroke is stored normalized: its first x is 40/400 = 0.1 and its last y is 270/300 =
        // 0.9.
        drag(40, 30, 360, 270);
        assertEquals(1, painting.getPaintChunks().size());
        Painting.PaintChunk stroke = painting.getPaintChunks().get(0);
        assertEquals(6, stroke.getPointCount());
        assertEquals(0.1f, stroke.getX(0), 0.01f);
        assertEquals(0.9f, stroke.getY(stroke.getPointCount() - 1), 0.01f);

        // Undo on the brush panel must remove the whole stroke at once, leaving zero chunks.
        stateHandler.getStateModel(UiStateMenu.class).getCurrentPanel().undoLocalState();
        Editors.idle();
        assertEquals(0, painting.getPaintChunks().size());
    }

    @Test
    public void aDragMovesTheSelectedStickerAndATapSelectsAnother() throws Exception {
        start("imgly_tool_sticker_selection");
        LayerListSettings layers = stateHandler.getStateModel(LayerListSettings.class);
        StickerAsset asset = ((SourceItem) StickerPack.getStickerPack().getItems().get(0))
                .resolve(stateHandler.getStateModel(AssetConfig.class).getOrCreateAssetList(StickerAsset.class));
        ImageStickerLayerSettings left = new ImageStickerLayerSettings(asset);
        ImageStickerLayerSettings right = new ImageStickerLayerSettings(asset);
        layers.addLayer(left);
        layers.addLayer(right);
        // Centres at normalized (0.25, 0.5) and (0.75, 0.5) put the stickers at image points
        // (100,150) and (300,150), which are where the drag and the tap below start.
        left.placeAt(0.25, 0.5, 0f, 0.3);
        right.placeAt(0.75, 0.5, 0f, 0.3);
        layers.setSelectedLayer(left);
        // The added layers get real time and a drained looper before the stage is measured again.
        Thread.sleep(300);
        Editors.idle();
        settle();

        // A 60 px downward drag on a 300 px image moves y from 0.5 to 0.7; x must stay at 0.25.
        drag(100, 150, 100, 210);
        assertEquals(0.25, left.getNormalizedX(), 0.01);
        assertEquals(0.7, left.getNormalizedY(), 0.01);

        // Tapping the right sticker's centre must change the selection to it.
        tap(300, 150);
        assertSame(right, layers.getSelectedLayer());
    }

    @Test
    public void aDragOfATextIsOneUndoStepOfItsOwn() throws Exception {
        start("imgly_tool_text");
        UiStateMenu menu = stateHandler.getStateModel(UiStateMenu.class);
        ((android.widget.EditText) editor.findViewById(textui.TextIds.textInput)).setText("Hello");
        menu.accept();
        Editors.idle();
        settle();
        TextLayerSettings text = (TextLayerSettings) stateHandler.getStateModel(LayerListSettings.class).getSelectedLayer();
        TextOptionToolPanel options = (TextOptionToolPanel) menu.getCurrentPanel();
        // The alignment is turned before the drag, so the undo below can show that it reverts only
        // the move.
        options.turnAlignment();
        android.graphics.Paint.Align turned = text.getAlignment();

        // 60 px on 300 px moves y from 0.5 to 0.7, and undo returns it to 0.5 while the turned
        // alignment stays.
        drag(200, 150, 200, 210);
        Editors.idle();
        assertEquals(0.7, text.getNormalizedY(), 0.01);
        options.undoLocalState();
        assertEquals(0.5, text.getNormalizedY(), 0.01);
        assertEquals(turned, text.getAlignment());
    }

    @Test
    public void aTouchWithThePipetteSetsItsPositionAndHandsItsColourToTheColourPanel() throws Exception {
        start("imgly_tool_brush");
        stateHandler.getStateModel(UiStateMenu.class).pushToolById("imgly_tool_brush_color");
        Editors.idle();
        ColorOptionToolPanel panel = (ColorOptionToolPanel) stateHandler.getStateModel(UiStateMenu.class).getCurrentPanel();
        // Every ColorAdjustOption in the colour list is clicked.
        for (ColorOption option : panel.getColorList()) {
            if (option instanceof ColorAdjustOption) {
                panel.onItemClick(option);
            }
        }
        BrushSettings brush = stateHandler.getStateModel(BrushSettings.class);
        // Starting the brush colour at red means the opaque black checked at the end can only have
        // come through the pipette.
        brush.setBrushColor(0xFFFF0000);

        tap(120, 90);
        ColorPipetteState pipette = stateHandler.getStateModel(ColorPipetteState.class);
        // Polls for up to 100 rounds of 20 ms until the pipette reports a nonzero colour.
        for (int i = 0; i < 100 && pipette.getTargetColor() == 0; i++) {
            Thread.sleep(20);
        }
        Editors.idle();
        // The pipette position is checked in image pixels, matching the tapped point within half a
        // pixel.
        assertEquals(120, pipette.getPositionX(), 0.5);
        assertEquals(90, pipette.getPositionY(), 0.5);
        assertEquals(0xFF000000, pipette.getTargetColor());
        assertEquals(0xFF000000, (int) brush.getBrushColorValue());
    }
}
