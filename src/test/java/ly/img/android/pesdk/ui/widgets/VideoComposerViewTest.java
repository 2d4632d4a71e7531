/*
 * Exercises the video editor's composition tool on a first clip of 10 s, with a 4 s clip offered
 * in a library category. openComposition fills the shared fields before each test: the editor, the
 * menu, the composition settings and the composer list. tap lays out a RecyclerView at a fixed
 * size so that it binds its rows, then clicks one row. addClipFromLibrary goes from the add item
 * through the library panel and waits until the composition has two parts. The tests check the
 * appended part, the trim label, the clamped playhead, the play toggle and drag reordering.
 */
package ly.img.android.pesdk.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.timeline.MediaTrack;
import app.ui.option.VideoClipGroupItem;
import app.ui.option.VideoClipItem;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.ui.activity.VideoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel;
import ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel;
import ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel;
import sdk.EditorType;
import state.SavedState;
import testing.Editors;

/**
 * The composition tool of the started video editor: its list of parts, with a clip added from the
 * video library, trimming a part and moving a part by dragging.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoComposerViewTest {

    /**
     * Composition and seek times are in nanoseconds.
     */
    private static final long SECOND = 1_000_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VideoEditorActivity editor;
    private UiStateMenu menu;
    private VideoCompositionSettings composition;
    private VideoComposerView composer;
    /**
     * Kept so that tests can compare the added part's Uri against this file.
     */
    private File second;

    /**
     * The app starts the video editor on a 10 s video, with a library category that holds a 4 s
     * clip; the user opens the composition tool.
     */
    @Before
    public void openComposition() throws Exception {
        // The duration argument is in microseconds: 10_000_000 µs is the 10 s that the composition
        // later reports as 10 * SECOND ns.
        File first = Editors.registerVideo(folder.newFile("first.mp4"), 640, 360, 10_000_000L, 30);
        second = Editors.registerVideo(folder.newFile("second.mp4"), 640, 360, 4_000_000L, 30);
        SavedState settingsList = new SavedState(EditorType.VESDK);
        // The library category must be in the settings list before launch, because the editor
        // reads it at start.
        settingsList.getStateModel(UiConfigVideoLibrary.class).getCategoryList().add(new VideoClipGroupItem("clips", "Clips",
                Collections.singletonList(new VideoClipItem("second", VideoSource.create(Uri.fromFile(second)), null))));
        editor = Editors.startVideoEditor(first, settingsList);
        Editors.waitForLoad(editor);
        menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        composition = editor.getStateHandler().getStateModel(VideoCompositionSettings.class);
        menu.pushToolById("imgly_tool_composition");
        Editors.idle();
        composer = editor.findViewById(ui.res.R.id.imgly_list_composer);
    }

    /** Taps the composer's add item, then the library's category and its clip. */
    private void addClipFromLibrary() throws InterruptedException {
        // The last adapter position holds the add item, after every part.
        tap(composer, composer.getAdapter().getItemCount() - 1);
        assertTrue(menu.getCurrentPanel() instanceof VideoLibraryToolPanel);
        RecyclerView clips = editor.findViewById(ui.res.R.id.grid);
        // The category row is found through the grid's grandparent view, and its first entry is
        // tapped to show the clips.
        tap(((View) clips.getParent().getParent()).findViewById(ui.res.R.id.optionList), 0);
        tap(clips, 0);
        // The clip is added asynchronously. The loop polls up to 50 times at 20 ms each for a
        // second part, then idles so the UI catches up.
        for (int i = 0; i < 50 && composition.getParts().size() < 2; i++) {
            Thread.sleep(20);
        }
        Editors.idle();
    }

    private static void tap(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null. A 2000×400 box fits every row these
        // tests tap.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Editors.idle();
    }

    @Test
    public void clipFromLibraryIsAppendedAndListed() throws Exception {
        addClipFromLibrary();

        assertEquals(2, composition.getParts().size());
        // 10 s plus 4 s gives 14 s, and the appended part starts where the first part ends, at 10
        // s.
        assertEquals(14 * SECOND, composition.getTotalDuration());
        assertEquals(10 * SECOND, composition.getParts().get(1).getStartTime());
        assertTrue(menu.getCurrentPanel() instanceof VideoCompositionToolPanel);
        RecyclerView.Adapter<?> list = composer.getAdapter();
        // The list holds two parts plus the trailing add item.
        assertEquals(3, list.getItemCount());
        assertEquals(Uri.fromFile(second), ((VideoComposerView.VideoItem) ((adapter.EntityAdapter) list).getItem(1)).getVideo().getVideoSource().getSourceAsUri());
    }

    @Test
    public void trimmingTheSecondPartShowsItsOwnLength() throws Exception {
        addClipFromLibrary();

        // Tapping the second part opens the trim panel for that part alone.
        tap(composer, 1);

        TextView end = ((VideoCompositionTrimToolPanel) menu.getCurrentPanel()).endTimeLabel;
        // The label shows the 4 s length of this clip, not the 14 s of the whole composition.
        assertEquals("00:04", end.getText().toString());
    }

    @Test
    public void thePlayheadDraggedPastAPartsTrimEndSeeksNoFurther() throws Exception {
        tap(composer, 0);
        TrimSlider slider = ((VideoCompositionTrimToolPanel) menu.getCurrentPanel()).trimSlider;
        // Trims the first part's end to 5 s, then asks for 8 s. The seek must land at or just past
        // 5 s, within 0.1 s.
        slider.setEndTimeInNanoseconds(5 * SECOND);

        slider.setCurrentTimeInNanoseconds(8 * SECOND);

        long seek = editor.getStateHandler().getStateModel(VideoState.class).getSeekTimeInNano();
        assertTrue(seek + " ns", seek >= 5 * SECOND && seek < 5 * SECOND + SECOND / 10);
    }

    @Test
    public void aTouchOnThePlayToggleOfAPausedVideoStartsIt() throws Exception {
        VideoState video = editor.getStateHandler().getStateModel(VideoState.class);
        // The video is stopped first so that the toggle starts from a paused state.
        video.stopPlayback();
        Editors.idle();
        RecyclerView options = ((View) composer.getParent()).findViewById(ui.res.R.id.imgly_list_quick_options);
        options.measure(0, 0);
        options.layout(0, 0, 2000, 400);
        View play = options.findViewHolderForAdapterPosition(0).itemView;

        // A down event at 0 ms and an up event at 10 ms at the same point make a tap on the first
        // quick option.
        play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        play.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Editors.idle();

        assertTrue(video.isPlaying());
    }

    @Test
    public void draggingSecondPartBeforeFirstSwapsStarts() throws Exception {
        addClipFromLibrary();
        MediaTrack firstPart = composition.getParts().get(0);
        MediaTrack secondPart = composition.getParts().get(1);

        // TouchCallback is an inner class, so it needs the composer as its enclosing instance.
        VideoComposerView.TouchCallback drag = composer.new TouchCallback();
        RecyclerView.ViewHolder dragged = composer.findViewHolderForAdapterPosition(1);
        // onMove reports that the row moved from position 1 to position 0. clearView then ends the
        // drag, as a release would, and the new order reaches the composition.
        assertTrue(drag.onMove(composer, dragged, composer.findViewHolderForAdapterPosition(0)));
        drag.clearView(composer, dragged);
        Editors.idle();

        assertEquals(secondPart, composition.getParts().get(0));
        assertEquals(0L, secondPart.getStartTime());
        // Start times are worked out again from the new order: the 4 s clip now starts at 0, so
        // the 10 s clip starts at 4 s.
        assertEquals(4 * SECOND, firstPart.getStartTime());
    }
}
