package ly.img.android.pesdk.utils;

import java.io.Closeable;

/**
 * A source of 16-bit PCM audio that is read by sample index.
 * <p>
 * An index counts sample frames (one sample per channel) at the sample rate of the read, from the
 * start of the source's timeline.
 */
public interface PcmDataSource extends Closeable {

    /**
     * Fills the whole buffer with interleaved samples from index on; where the source has no
     * audio, the buffer gets silence.
     *
     * @param buffer       receives {@code buffer.length / channelCount} frames
     * @param index        the first frame to read, at sampleRate
     * @param sampleRate   frames per second wanted
     * @param channelCount channels wanted
     * @return the index of the frame after the last one read
     */
    long readData(short[] buffer, long index, int sampleRate, int channelCount);

    /**
     * Frees the decoders and buffers behind the source.
     */
    void release();

    /**
     * Same as {@link #release()}.
     */
    @Override
    void close();

    /**
     * The default bodies of {@link PcmDataSource}, as Kotlin implementers reach them.
     */
    final class DefaultImpls {

        private DefaultImpls() {
        }

        public static void close(PcmDataSource source) {
            source.release();
        }
    }
}
