package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import adapter.EntityAdapter;
import adapter.SliderEntity;
import editor.launcher.PhotoEditorLauncher;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.activity.VideoEditorActivity;
import sdk.EditorType;
import state.SavedState;

/** Test support: starts the photo or video editor as an app does, through the launcher, and waits for it. */
public final class Editors {

    private Editors() {
    }

    /** Writes a blank PNG of the given size. */
    public static File writePng(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Does the device's part for a video file: the media shadows report one H.264 track of the
     * given size, length and frame rate for it, as a device's extractor does.
     */
    public static File registerVideo(File file, int width, int height, long durationInMicros, int frameRate) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, durationInMicros);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file), null), format, new byte[0]);
        return file;
    }

    /**
     * Does the device's part for the video export: its encoders. The video one puts out each
     * frame's byte count, the sound one keeps the PCM it is given, in buffers of 4096 bytes.
     */
    public static void registerEncoders() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(640 * 480 * 3 / 2, 4, (in, out) -> {
            if (in.hasRemaining()) {
                out.putInt(in.remaining());
            }
        }));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    /** A host activity starts the photo editor on the image through the launcher; the started editor is run. */
    public static PhotoEditorActivity startPhotoEditor(File image) {
        return startPhotoEditor(image, new SavedState(EditorType.PESDK));
    }

    /** The same, with the settings list that the app has set up. */
    public static PhotoEditorActivity startPhotoEditor(File image, SavedState settingsList) {
        return start(image, settingsList, PhotoEditorActivity.class);
    }

    /** As {@link #startPhotoEditor}, for the video editor on a video registered with {@link #registerVideo}. */
    public static VideoEditorActivity startVideoEditor(File video) {
        return startVideoEditor(video, new SavedState(EditorType.VESDK));
    }

    /** The same, with the settings list that the app has set up. */
    public static VideoEditorActivity startVideoEditor(File video, SavedState settingsList) {
        return start(video, settingsList, VideoEditorActivity.class);
    }

    private static <T extends EditorActivity> T start(File source, SavedState settingsList, Class<T> editorClass) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        settingsList.getStateModel(LoadSettings.class).setSource(Uri.fromFile(source));
        PhotoEditorLauncher launcher = new PhotoEditorLauncher(host, editorClass);
        launcher.withSettings(settingsList);
        launcher.start(host, 1);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        T editor = Robolectric.buildActivity(editorClass, started).setup().get();
        idle();
        return editor;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the source is read and the events it raised have reached the main thread. */
    public static void waitForLoad(EditorActivity editor) throws InterruptedException {
        LoadState loadState = editor.getStateHandler().getStateModel(LoadState.class);
        for (int i = 0; i < 50 && !loadState.isSourceKnown(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        idle();
    }

    public static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            idle();
            Thread.sleep(30);
        }
    }

    /** The row view, among the lists the view shows, of the first item that the test accepts; null when none shows. */
    public static View findItemView(View view, Predicate<SliderEntity> test) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof EntityAdapter) {
            RecyclerView list = (RecyclerView) view;
            for (int index = 0; index < list.getChildCount(); index++) {
                int position = list.getChildAdapterPosition(list.getChildAt(index));
                if (position >= 0 && test.test(((EntityAdapter) list.getAdapter()).getItem(position))) {
                    return list.getChildAt(index);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                View found = findItemView(((ViewGroup) view).getChildAt(index), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
