package audio;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * A {@link MediaCodec} created and configured for one format, which it keeps for its users. Its
 * input is fed through byte buffers, so the end of the input is signaled with an empty buffer
 * flagged as end of stream, which works for every codec (MediaCodec's own
 * signalEndOfInputStream is only for codecs fed through an input surface).
 */
public final class CodecWrapper {

    private static final long END_OF_STREAM_INPUT_TIMEOUT_US = 100_000L;
    private static final int END_OF_STREAM_INPUT_TRIES = 20;

    private final MediaCodec codec;
    private final MediaFormat format;

    private final Object inputLock = new Object();
    private long lastInputTimeUs;
    private boolean inputEnded;
    private boolean released;

    /**
     * Creates a codec for the format's MIME type and configures it with the format: an encoder or
     * a decoder that supports the format is preferred, otherwise the platform default for the type
     * is taken.
     *
     * @throws IOException when no codec for the format can be created
     * @throws IllegalArgumentException when the format has no MIME type
     */
    public CodecWrapper(MediaFormat format, boolean encoder) throws IOException {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            throw new IllegalArgumentException("The format has no MIME type: " + format);
        }
        MediaCodec created = createCodec(format, mime, encoder);
        try {
            created.configure(format, null, null, encoder ? MediaCodec.CONFIGURE_FLAG_ENCODE : 0);
        } catch (RuntimeException e) {
            created.release();
            throw new IOException("Cannot configure " + (encoder ? "encoder" : "decoder") + " for " + format, e);
        }
        this.codec = created;
        this.format = format;
    }

    private static MediaCodec createCodec(MediaFormat format, String mime, boolean encoder) throws IOException {
        String name;
        try {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            name = encoder ? list.findEncoderForFormat(format) : list.findDecoderForFormat(format);
        } catch (RuntimeException e) {
            name = null;
        }
        try {
            if (name != null) {
                return MediaCodec.createByCodecName(name);
            }
            return encoder ? MediaCodec.createEncoderByType(mime) : MediaCodec.createDecoderByType(mime);
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new IOException("No " + (encoder ? "encoder" : "decoder") + " for " + mime, e);
        }
    }

    /**
     * The wrapped codec.
     */
    public MediaCodec getMediaCodec() {
        return codec;
    }

    /**
     * The wrapped codec; the same as {@link #getMediaCodec()}.
     */
    public MediaCodec getNative() {
        return codec;
    }

    /**
     * The format the codec was configured with.
     */
    public MediaFormat getFormat() {
        return format;
    }

    public void start() {
        codec.start();
    }

    public void stop() {
        codec.stop();
    }

    /**
     * Frees the codec. Later calls do nothing.
     */
    public void release() {
        synchronized (inputLock) {
            if (released) {
                return;
            }
            released = true;
        }
        codec.release();
    }

    /**
     * Index of a free input buffer, or -1 ({@link MediaCodec#INFO_TRY_AGAIN_LATER}) when none got
     * free within the timeout.
     */
    public int dequeueInputBuffer(long timeoutUs) {
        return codec.dequeueInputBuffer(timeoutUs);
    }

    /**
     * Hands a filled input buffer to the codec. A buffer flagged as end of stream ends the input.
     */
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        synchronized (inputLock) {
            codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
            lastInputTimeUs = Math.max(lastInputTimeUs, presentationTimeUs);
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                inputEnded = true;
            }
        }
    }

    /**
     * Index of an output buffer, or one of the negative INFO_ codes of {@link MediaCodec}.
     */
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        return codec.dequeueOutputBuffer(info, timeoutUs);
    }

    public void releaseOutputBuffer(int index, boolean render) {
        codec.releaseOutputBuffer(index, render);
    }

    /**
     * Ends the input with an empty buffer flagged as end of stream, stamped with the time of the
     * last input. Does nothing once the input has ended.
     *
     * @throws IllegalStateException when no input buffer got free to carry the flag
     */
    public void signalEndOfInputStream() {
        synchronized (inputLock) {
            if (inputEnded || released) {
                return;
            }
            for (int attempt = 0; attempt < END_OF_STREAM_INPUT_TRIES; attempt++) {
                int index = codec.dequeueInputBuffer(END_OF_STREAM_INPUT_TIMEOUT_US);
                if (index >= 0) {
                    codec.queueInputBuffer(index, 0, 0, lastInputTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEnded = true;
                    return;
                }
            }
        }
        throw new IllegalStateException("No input buffer got free to signal the end of the input stream");
    }
}
