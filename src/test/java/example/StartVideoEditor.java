package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.PermissionHelper;
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.ui.activity.VideoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import result.ExportResult;
import testing.Editors;

/**
 * Starts the video editor the way an app does, on the MP4 video given with -Dvideo=..., and prints
 * its title, the main menu's tools, the video's length and the texts on the screen. Robolectric
 * decodes no video, so the example does the device's part first: it reads the size, length and
 * frame rate of the file's first video track from its headers and registers them with the media
 * shadows; a file without one is registered with nothing, as a device finds no video in it. With
 * -Dsave=true it then presses save, with the device's encoders registered, and prints the result.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartVideoEditor {

    private static final List<String> CONTAINERS = Arrays.asList("moov", "mdia", "minf", "stbl");

    @Test
    public void start() throws Exception {
        File video = new File(System.getProperty("video"));
        long[] track;
        try (RandomAccessFile in = new RandomAccessFile(video, "r")) {
            track = videoTrack(in, 0, in.length(), null);
        }
        if (track != null && track[2] > 0 && track[3] > 0) {
            Editors.registerVideo(video, (int) track[0], (int) track[1], track[3] * 1_000_000L / track[2], (int) Math.round(track[4] * (double) track[2] / track[3]));
        }
        VideoEditorActivity editor = Editors.startVideoEditor(video);
        Editors.waitForLoad(editor);

        UiStateMenu menu = editor.getStateHandler().getStateModel(UiStateMenu.class);
        System.out.println("Title: " + menu.getCurrentToolData().getTitle());
        System.out.println("Tools:");
        for (Object tool : editor.getStateHandler().getStateModel(UiConfigMainMenu.class).getToolList()) {
            System.out.println("  " + ((app.ui.option.ItemBase) tool).getName(editor));
        }
        System.out.println("Video length: " + editor.getStateHandler().getStateModel(VideoState.class).getDurationInNano() / 1e9 + " s");
        StartEditor.printTexts(editor.getWindow().getDecorView(), "Screen:");

        if (Boolean.getBoolean("save")) {
            // The device's encoders, and the user's answer to the storage permission dialog.
            Editors.registerEncoders();
            shadowOf(editor.getApplication()).grantPermissions(PermissionHelper.STORAGE_PERMISSIONS);
            editor.getStateHandler().getStateModel(VideoEditorSaveSettings.class).setTempOutput();
            menu.save();
            Editors.waitUntilFinishing(editor);
            System.out.println("Result code: " + shadowOf(editor).getResultCode());
            Intent result = shadowOf(editor).getResultIntent();
            System.out.println("Result: " + (result == null ? null : result.getExtras()));
            Uri output = result == null ? null : result.getParcelableExtra(ExportResult.RESULT_URI);
            if (output != null && output.getPath() != null) {
                System.out.println("Written: " + new File(output.getPath()).length() + " bytes");
            }
        }
    }

    /**
     * Walks the MP4 boxes between start and end. Inside a track it fills {@code track} with the
     * width and height (tkhd), the time scale and duration (mdhd), the number of samples (stts) and
     * 1 for a video handler (hdlr).
     *
     * @return the first video track found, or null
     */
    private static long[] videoTrack(RandomAccessFile in, long start, long end, long[] track) throws IOException {
        for (long at = start; at + 8 <= end; ) {
            in.seek(at);
            long size = in.readInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            in.readFully(type);
            long body = at + 8;
            if (size == 1) {
                size = in.readLong();
                body += 8;
            } else if (size == 0) {
                size = end - at;
            }
            if (size < body - at) {
                return null;
            }
            String name = new String(type, "ISO-8859-1");
            if (name.equals("trak")) {
                long[] trak = new long[6];
                videoTrack(in, body, at + size, trak);
                if (trak[5] == 1) {
                    return trak;
                }
            } else if (CONTAINERS.contains(name)) {
                long[] found = videoTrack(in, body, at + size, track);
                if (found != null) {
                    return found;
                }
            } else if (track != null) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                if (name.equals("tkhd")) {
                    in.skipBytes((version == 1 ? 32 : 20) + 52);
                    track[0] = in.readInt() >>> 16;
                    track[1] = in.readInt() >>> 16;
                } else if (name.equals("mdhd")) {
                    in.skipBytes(version == 1 ? 16 : 8);
                    track[2] = in.readInt() & 0xFFFFFFFFL;
                    track[3] = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                } else if (name.equals("hdlr")) {
                    in.skipBytes(4);
                    track[5] = in.readInt() == 0x76696465 ? 1 : 0; // "vide"
                } else if (name.equals("stts")) {
                    for (long entries = in.readInt() & 0xFFFFFFFFL; entries > 0; entries--) {
                        track[4] += in.readInt() & 0xFFFFFFFFL;
                        in.skipBytes(4);
                    }
                }
            }
            at += size;
        }
        return null;
    }
}
