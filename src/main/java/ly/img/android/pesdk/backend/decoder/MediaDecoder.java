package ly.img.android.pesdk.backend.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import audio.CodecWrapper;
import core.AppContextProvider;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Reads one track of a media file, either as its compressed samples (to copy them into another
 * file unchanged) or as the raw data a decoder makes of them (PCM for audio). A decoder is used in
 * one of these two ways only, since both read from the same position of the track.
 */
public class MediaDecoder {

    private static final int DEFAULT_SAMPLE_BUFFER_SIZE = 1 << 20;
    private static final long CODEC_TIMEOUT_US = 10_000L;
    /** Empty dequeues in a row after which a codec that gives no more output counts as ended. */
    private static final int MAX_IDLE_DEQUEUES = 500;

    private final MediaExtractor extractor;
    private final MediaFormat trackFormat;

    private CodecWrapper codec;
    private final MediaCodec.BufferInfo codecInfo = new MediaCodec.BufferInfo();
    private boolean codecFailed;
    private boolean inputDone;
    private boolean outputDone;

    private boolean samplesEnded;
    private long lastSampleTimeUs;
    private boolean released;

    /**
     * Opens the first track of the source whose MIME type starts with the given prefix, e.g.
     * "audio/" or "video/".
     *
     * @throws IOException when the source cannot be read or has no such track
     */
    public MediaDecoder(VideoSource source, String mimeTypePrefix) throws IOException {
        MediaExtractor opened = new MediaExtractor();
        try {
            opened.setDataSource(AppContextProvider.getAppContext(), source.getSourceAsUri(), null);
            int track = -1;
            for (int i = 0, count = opened.getTrackCount(); i < count; i++) {
                String mime = opened.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(mimeTypePrefix)) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                throw new IOException("No " + mimeTypePrefix + " track in " + source);
            }
            opened.selectTrack(track);
            trackFormat = opened.getTrackFormat(track);
        } catch (IOException e) {
            opened.release();
            throw e;
        } catch (RuntimeException e) {
            opened.release();
            throw new IOException("Cannot read " + source, e);
        }
        extractor = opened;
    }

    /**
     * A buffer large enough for every compressed sample of the track.
     */
    public ByteBuffer createSampleBuffer() {
        int size = trackFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                : 0;
        return ByteBuffer.allocateDirect(size > 0 ? size : DEFAULT_SAMPLE_BUFFER_SIZE);
    }

    /**
     * The format of the compressed track, as a muxer takes it.
     */
    public MediaFormat streamingFormat() {
        return trackFormat;
    }

    /**
     * Reads the next compressed sample into the buffer (from position 0, limited to its size) and
     * describes it in info: its size, presentation time in microseconds and
     * {@link MediaCodec#BUFFER_FLAG_KEY_FRAME} for sync samples. After the last sample every call
     * gives an empty sample flagged {@link MediaCodec#BUFFER_FLAG_END_OF_STREAM}, stamped with
     * the last sample's time; it depends on no earlier sample, so it is flagged as a key frame too.
     */
    public void pullNextSampleData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (!samplesEnded && !released) {
            ((Buffer) buffer).clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size >= 0) {
                long timeUs = extractor.getSampleTime();
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME
                        : 0;
                ((Buffer) buffer).position(0);
                ((Buffer) buffer).limit(size);
                info.set(0, size, timeUs, flags);
                lastSampleTimeUs = Math.max(lastSampleTimeUs, timeUs);
                extractor.advance();
                return;
            }
            samplesEnded = true;
        }
        ((Buffer) buffer).clear();
        ((Buffer) buffer).limit(0);
        info.set(0, 0, lastSampleTimeUs,
                MediaCodec.BUFFER_FLAG_END_OF_STREAM | MediaCodec.BUFFER_FLAG_KEY_FRAME);
    }

    /**
     * Decodes until the decoder gives its next piece of raw data and hands it, with its time and
     * flags, to the callback. The last piece carries {@link MediaCodec#BUFFER_FLAG_END_OF_STREAM}
     * and may be empty.
     *
     * @return true when data was handed over and more follows; false once the stream has ended
     * (the call that reaches the end still hands over the last piece), when no decoder for the
     * track exists, or when it fails
     */
    public boolean pullNextRawData(Function2<? super SampleInfo, ? super byte[], Unit> callback) {
        CodecWrapper decoder = obtainCodec();
        if (decoder == null || outputDone) {
            return false;
        }
        try {
            int idle = 0;
            while (true) {
                if (!inputDone) {
                    queueInput(decoder);
                }
                int index = decoder.dequeueOutputBuffer(codecInfo, CODEC_TIMEOUT_US);
                if (index >= 0) {
                    boolean end = (codecInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    boolean config = (codecInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    byte[] data = new byte[config ? 0 : codecInfo.size];
                    if (data.length > 0) {
                        ByteBuffer output = decoder.getMediaCodec().getOutputBuffer(index);
                        if (output == null) {
                            data = new byte[0];
                        } else {
                            ((Buffer) output).position(codecInfo.offset);
                            ((Buffer) output).limit(codecInfo.offset + codecInfo.size);
                            output.get(data);
                        }
                    }
                    decoder.releaseOutputBuffer(index, false);
                    if (end) {
                        outputDone = true;
                    }
                    if (data.length > 0 || end) {
                        int flags = codecInfo.flags & ~MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                        callback.invoke(new SampleInfo(codecInfo.presentationTimeUs, flags), data);
                        return !end;
                    }
                    idle = 0;
                } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (++idle > MAX_IDLE_DEQUEUES) {
                        outputDone = true;
                        return false;
                    }
                } else {
                    idle = 0;
                }
            }
        } catch (IllegalStateException e) {
            outputDone = true;
            releaseCodec();
            return false;
        }
    }

    private void queueInput(CodecWrapper decoder) {
        int index = decoder.dequeueInputBuffer(0L);
        if (index < 0) {
            return;
        }
        ByteBuffer input = decoder.getMediaCodec().getInputBuffer(index);
        int size = input == null || samplesEnded ? -1 : extractor.readSampleData(input, 0);
        if (size < 0) {
            samplesEnded = true;
            decoder.queueInputBuffer(index, 0, 0, lastSampleTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputDone = true;
        } else {
            long timeUs = extractor.getSampleTime();
            lastSampleTimeUs = Math.max(lastSampleTimeUs, timeUs);
            decoder.queueInputBuffer(index, 0, size, timeUs, 0);
            extractor.advance();
        }
    }

    private CodecWrapper obtainCodec() {
        if (codec == null && !codecFailed && !released) {
            try {
                CodecWrapper created = new CodecWrapper(trackFormat, false);
                codec = created;
                created.start();
            } catch (IOException | RuntimeException e) {
                releaseCodec();
            }
        }
        return codec;
    }

    private void releaseCodec() {
        CodecWrapper current = codec;
        codec = null;
        codecFailed = true;
        if (current != null) {
            try {
                current.stop();
            } catch (RuntimeException ignored) {
            }
            current.release();
        }
    }

    /**
     * Frees the decoder and the file. Later pulls give the end of the stream.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        releaseCodec();
        extractor.release();
    }

    /**
     * Time and flags of a piece of raw data; the receiver may change the flags.
     */
    public static final class SampleInfo {
        private final long presentationTimeUs;
        private int flags;

        public SampleInfo(long presentationTimeUs, int flags) {
            this.presentationTimeUs = presentationTimeUs;
            this.flags = flags;
        }

        /**
         * Presentation time in microseconds.
         */
        public long getPresentationTimeUs() {
            return presentationTimeUs;
        }

        /**
         * MediaCodec BUFFER_FLAG_ bits.
         */
        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }
    }
}
