package audio.pipeline;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the encoded tracks of an export into one file with {@link MediaMuxer}.
 * <p>
 * Each {@link TrackEncoder} registers itself and later adds its track. The muxer starts as soon
 * as every registered encoder has added its track; encoders wait for {@link #isStarted()} before
 * they write samples. All calls are thread safe.
 */
public class Muxer {

    private static final String TAG = "Muxer";

    private final MediaMuxer mediaMuxer;
    private final List<TrackEncoder> encoders = new ArrayList<>();
    private int addedTracks;
    private volatile boolean started;
    private boolean stopped;

    /**
     * @param outputPath      the file to write
     * @param outputFormat    one of the {@code MediaMuxer.OutputFormat} constants
     * @param orientationHint the clockwise rotation in degrees (0, 90, 180 or 270) with which
     *                        players show the video
     * @throws IOException when the file cannot be created
     */
    public Muxer(String outputPath, int outputFormat, int orientationHint) throws IOException {
        mediaMuxer = new MediaMuxer(outputPath, outputFormat);
        mediaMuxer.setOrientationHint(orientationHint);
    }

    /**
     * Counts an encoder in: the muxer starts only once it, too, has added its track.
     *
     * @throws IllegalStateException when the muxer has already started
     */
    public synchronized void register(TrackEncoder encoder) {
        if (started) {
            throw new IllegalStateException("Cannot register an encoder after the muxer has started");
        }
        if (!encoders.contains(encoder)) {
            encoders.add(encoder);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Adds a track and starts the muxer when this was the last registered encoder to add its
     * track.
     *
     * @return the index of the track, for {@link #writeSampleData}
     */
    public synchronized int addTrack(MediaFormat format) {
        if (started || stopped) {
            throw new IllegalStateException("Cannot add a track once the muxer has started");
        }
        int trackIndex = mediaMuxer.addTrack(format);
        addedTracks++;
        if (addedTracks >= encoders.size()) {
            mediaMuxer.start();
            started = true;
        }
        return trackIndex;
    }

    /**
     * Writes one encoded sample of a track.
     *
     * @throws IllegalStateException when the muxer has not started or has stopped
     */
    public synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!started || stopped) {
            throw new IllegalStateException("The muxer is not running");
        }
        mediaMuxer.writeSampleData(trackIndex, data, info);
    }

    /**
     * Finishes the file and frees the muxer. A muxer that never started writes no file content.
     */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        try {
            if (started) {
                mediaMuxer.stop();
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "Stopping the muxer failed", e);
            throw e;
        } finally {
            mediaMuxer.release();
        }
    }
}
