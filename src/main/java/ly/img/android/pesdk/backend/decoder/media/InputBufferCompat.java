/*
 * Wraps a MediaCodec so callers can fetch its input buffers by index. Negative indexes, such as
 * MediaCodec's try-again-later result, come back as null. Either a raw codec or the one held by a
 * CodecWrapper can be passed in.
 */
package ly.img.android.pesdk.backend.decoder.media;

import android.media.MediaCodec;

import audio.CodecWrapper;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class to wrap fetch of input buffers of a {@link MediaCodec}.
 */
public final class InputBufferCompat {
    /**
     * Mutable so setCurrentDecoder can point later get calls at another codec.
     */
    private MediaCodec currentDecoder;

    public InputBufferCompat(MediaCodec currentDecoder) {
        Intrinsics.checkNotNullParameter(currentDecoder, "currentDecoder");
        this.currentDecoder = currentDecoder;
    }

    public InputBufferCompat(CodecWrapper audioCodec) {
        this(audioCodec.getMediaCodec());
    }

    public final ByteBuffer get(int index) {
        if (index >= 0) {
            return currentDecoder.getInputBuffer(index);
        }
        return null;
    }

    public final MediaCodec getCurrentDecoder() {
        return currentDecoder;
    }

    public final void setCurrentDecoder(MediaCodec mediaCodec) {
        Intrinsics.checkNotNullParameter(mediaCodec, "<set-?>");
        currentDecoder = mediaCodec;
    }
}
