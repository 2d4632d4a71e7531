/*
 * Holds one MediaCodec, fixed at construction, and hands out its output buffer for a given index;
 * the codec can come directly or from a CodecWrapper.
 */
package ly.img.android.pesdk.backend.decoder.media;

import android.media.MediaCodec;

import audio.CodecWrapper;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class to wrap fetch of output buffers of a {@link MediaCodec}.
 */
public final class OutputBufferCompat {
    private final MediaCodec decoder;

    public OutputBufferCompat(MediaCodec decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        this.decoder = decoder;
    }

    public OutputBufferCompat(CodecWrapper audioCodec) {
        this(audioCodec.getMediaCodec());
    }

    /**
     * Unlike InputBufferCompat, negative indexes are passed straight to the codec.
     */
    public final ByteBuffer get(int index) {
        return decoder.getOutputBuffer(index);
    }
}
