package ly.img.android.pesdk.utils;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.DefaultConstructorMarker;

import ly.img.android.pesdk.backend.decoder.AudioSource;

/**
 * Reads an {@link AudioSource} as 16-bit PCM at any sample rate and channel count.
 * <p>
 * The first audio track is decoded with {@link MediaExtractor} and {@link MediaCodec} (raw PCM
 * tracks are read directly) into a window of decoded frames at the source's own rate. Reads are
 * random access: a read near the decoded window decodes on from there, any other read seeks.
 * Frames are resampled by linear interpolation and channels are mapped (mono to all channels,
 * all channels averaged to mono, otherwise channel by channel). Where the source has no audio,
 * past its end, or when it cannot be opened or decoded, reads give silence.
 * <p>
 * In preview mode a background thread keeps decoding about a second ahead of the last read, so
 * that real-time readers rarely wait for the codec; otherwise all decoding happens inside the
 * calls. All calls are thread safe. After {@link #release()} the reader reopens the source on the
 * next read.
 */
public class AudioSourcePcm implements PcmDataSource {

    /**
     * The sample and time arithmetic of PCM streams.
     */
    public static final Companion TIME_BASE = new Companion();

    private static final String TAG = "AudioSourcePcm";
    private static final String RAW_MIME = "audio/raw";
    private static final long NANOS_PER_SECOND = 1_000_000_000L;
    private static final long MICROS_PER_SECOND = 1_000_000L;
    private static final long DEQUEUE_TIMEOUT_US = 10_000L;
    private static final int MAX_IDLE_ROUNDS = 300;
    private static final int RAW_READ_BUFFER_BYTES = 64 * 1024;
    /** Reads at most this far past the decoded window decode on instead of seeking. */
    private static final int DECODE_ON_SECONDS = 2;
    /** Decoded frames kept before the start of the last read, for small steps back. */
    private static final int KEEP_BEHIND_MILLIS = 500;
    /** How far ahead of the last read the preview thread decodes. */
    private static final int PREFETCH_MILLIS = 1000;
    private static final int PREFETCH_STEPS_PER_LOCK = 8;

    private final AudioSource source;
    private final boolean preview;

    private final ReentrantLock lock = new ReentrantLock(true);
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private MediaExtractor extractor;
    private MediaCodec codec;
    private ByteBuffer rawReadBuffer;
    private boolean opened;
    private boolean failed;
    private int sourceRate;
    private int sourceChannels;
    private int pcmEncoding;

    private boolean inputDone;
    private boolean outputDone;
    private boolean awaitingFirstOutput;
    /** Frames from here up to {@link #storeStart} are known to be silent. */
    private long silentFrom;
    private long storeStart;
    private int storeFrames;
    private short[] store = new short[0];
    private long lastReadFrame;

    private ThreadPoolExecutor prefetcher;

    /**
     * @param source  the audio to read
     * @param preview whether a background thread decodes ahead of the reads
     */
    public AudioSourcePcm(AudioSource source, boolean preview) {
        if (source == null) {
            throw new IllegalArgumentException("source must not be null");
        }
        this.source = source;
        this.preview = preview;
    }

    /**
     * Kotlin default-argument constructor: bit 2 of mask reads without a background thread.
     */
    public AudioSourcePcm(AudioSource source, boolean preview, int mask, DefaultConstructorMarker marker) {
        this(source, (mask & 2) == 0 && preview);
    }

    public AudioSource getSource() {
        return source;
    }

    @Override
    public long readData(short[] buffer, long index, int sampleRate, int channelCount) {
        checkFormat(sampleRate, channelCount);
        int frames = buffer.length / channelCount;
        Arrays.fill(buffer, (short) 0);
        if (frames == 0) {
            return index;
        }
        long prefetchFrom = -1L;
        lock.lock();
        try {
            if (open()) {
                int rate;
                long first;
                long last;
                do {
                    rate = sourceRate;
                    first = Math.floorDiv(index * rate, sampleRate);
                    last = Math.floorDiv((index + frames - 1) * rate, sampleRate);
                    lastReadFrame = first;
                    if (last >= 0) {
                        ensureDecoded(Math.max(first, 0L), last + 2);
                    }
                } while (rate != sourceRate && !failed);
                if (!failed) {
                    copyResampled(buffer, index, frames, sampleRate, channelCount);
                    prefetchFrom = last + 1;
                }
            }
        } finally {
            lock.unlock();
        }
        if (preview && prefetchFrom >= 0) {
            schedulePrefetch(prefetchFrom);
        }
        return index + frames;
    }

    /**
     * Decodes ahead, without reading, the audio from frame index (at sampleRate) on for
     * durationInUs microseconds, so that the reads of that stretch find it ready.
     */
    public void fillBuffer(long durationInUs, long index, int sampleRate) {
        checkFormat(sampleRate, 1);
        lock.lock();
        try {
            if (open()) {
                long first = Math.max(Math.floorDiv(index * sourceRate, sampleRate), 0L);
                long length = Math.max(durationInUs, 0L) * sourceRate / MICROS_PER_SECOND;
                lastReadFrame = first;
                ensureDecoded(first, first + length + 1);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Positions the decoder at a time of the source, so that reads from there continue without a
     * jump. A time inside or just after the decoded window keeps the window.
     */
    public void seek(long timeInNano) {
        long prefetchFrom = -1L;
        lock.lock();
        try {
            if (open()) {
                long frame = Math.max(TIME_BASE.timeToIndex(timeInNano, sourceRate, 1), 0L);
                lastReadFrame = frame;
                if (!isNearWindow(frame)) {
                    seekToFrame(frame);
                }
                prefetchFrom = frame;
            }
        } finally {
            lock.unlock();
        }
        if (preview && prefetchFrom >= 0) {
            schedulePrefetch(prefetchFrom);
        }
    }

    @Override
    public void release() {
        ThreadPoolExecutor executor;
        lock.lock();
        try {
            executor = prefetcher;
            prefetcher = null;
            closeDecoder();
            failed = false;
            store = new short[0];
        } finally {
            lock.unlock();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    @Override
    public void close() {
        PcmDataSource.DefaultImpls.close(this);
    }

    private static void checkFormat(int sampleRate, int channelCount) {
        if (sampleRate <= 0) {
            throw new IllegalArgumentException("sampleRate must be positive, was " + sampleRate);
        }
        if (channelCount <= 0) {
            throw new IllegalArgumentException("channelCount must be positive, was " + channelCount);
        }
    }

    private long storeEnd() {
        return storeStart + storeFrames;
    }

    private boolean isNearWindow(long frame) {
        return frame >= silentFrom && frame <= storeEnd() + (long) DECODE_ON_SECONDS * sourceRate;
    }

    private boolean open() {
        if (opened) {
            return true;
        }
        if (failed) {
            return false;
        }
        MediaExtractor newExtractor = null;
        MediaCodec newCodec = null;
        try {
            newExtractor = source.openExtractor();
            int track = AudioSource.audioTrackIndex(newExtractor);
            if (track < 0) {
                throw new IOException("No audio track in " + source.getSourceAsUri());
            }
            newExtractor.selectTrack(track);
            MediaFormat format = newExtractor.getTrackFormat(track);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (!RAW_MIME.equals(mime)) {
                newCodec = MediaCodec.createDecoderByType(mime);
                newCodec.configure(format, null, null, 0);
                newCodec.start();
            }
            sourceRate = intOf(format, MediaFormat.KEY_SAMPLE_RATE, 44100);
            sourceChannels = intOf(format, MediaFormat.KEY_CHANNEL_COUNT, 1);
            pcmEncoding = intOf(format, MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
            extractor = newExtractor;
            codec = newCodec;
            opened = true;
            inputDone = false;
            outputDone = false;
            awaitingFirstOutput = true;
            silentFrom = 0L;
            storeStart = 0L;
            storeFrames = 0;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot decode " + source + ", reading silence", e);
            if (newCodec != null) {
                newCodec.release();
            }
            if (newExtractor != null) {
                newExtractor.release();
            }
            failed = true;
            return false;
        }
    }

    private void closeDecoder() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        opened = false;
        storeFrames = 0;
    }

    private void fail(Exception e) {
        Log.w(TAG, "Decoding " + source + " failed, reading silence", e);
        closeDecoder();
        failed = true;
    }

    private void seekToFrame(long frame) {
        try {
            extractor.seekTo(frame * MICROS_PER_SECOND / sourceRate, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            if (codec != null) {
                codec.flush();
            }
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        inputDone = false;
        outputDone = false;
        awaitingFirstOutput = true;
        silentFrom = frame;
        storeStart = frame;
        storeFrames = 0;
    }

    /**
     * Makes the window hold the frames first until end, as far as the source has them.
     */
    private void ensureDecoded(long first, long end) {
        if (!isNearWindow(first)) {
            seekToFrame(first);
        }
        int idleRounds = 0;
        while (opened && !outputDone && storeEnd() < end && idleRounds < MAX_IDLE_ROUNDS) {
            idleRounds = decodeStep() ? 0 : idleRounds + 1;
        }
    }

    /**
     * Moves one buffer through the extractor and codec.
     *
     * @return whether anything was queued or received
     */
    private boolean decodeStep() {
        try {
            if (codec == null) {
                return readRawStep();
            }
            boolean progressed = false;
            if (!inputDone) {
                int inputIndex = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
                if (inputIndex >= 0) {
                    ByteBuffer input = codec.getInputBuffer(inputIndex);
                    int size = input == null ? -1 : extractor.readSampleData(input, 0);
                    if (size < 0) {
                        codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                    progressed = true;
                }
            }
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
            if (outputIndex >= 0) {
                if (bufferInfo.size > 0) {
                    ByteBuffer output = codec.getOutputBuffer(outputIndex);
                    if (output != null) {
                        append(output, bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs);
                    }
                }
                codec.releaseOutputBuffer(outputIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
                progressed = true;
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                applyOutputFormat(codec.getOutputFormat());
                progressed = true;
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                progressed = true;
            }
            return progressed;
        } catch (RuntimeException e) {
            fail(e);
            return false;
        }
    }

    private boolean readRawStep() {
        if (rawReadBuffer == null) {
            rawReadBuffer = ByteBuffer.allocate(RAW_READ_BUFFER_BYTES);
        }
        rawReadBuffer.clear();
        int size = extractor.readSampleData(rawReadBuffer, 0);
        if (size < 0) {
            inputDone = true;
            outputDone = true;
        } else {
            append(rawReadBuffer, 0, size, extractor.getSampleTime());
            extractor.advance();
        }
        return true;
    }

    private void applyOutputFormat(MediaFormat format) {
        int rate = intOf(format, MediaFormat.KEY_SAMPLE_RATE, sourceRate);
        int channels = intOf(format, MediaFormat.KEY_CHANNEL_COUNT, sourceChannels);
        pcmEncoding = intOf(format, MediaFormat.KEY_PCM_ENCODING, pcmEncoding);
        if (rate > 0 && channels > 0 && (rate != sourceRate || channels != sourceChannels)) {
            long keptTime = TIME_BASE.indexToTime(storeEnd(), sourceRate, 1);
            sourceRate = rate;
            sourceChannels = channels;
            long frame = TIME_BASE.timeToIndex(keptTime, rate, 1);
            silentFrom = Math.min(silentFrom, frame);
            storeStart = frame;
            storeFrames = 0;
            awaitingFirstOutput = true;
        }
    }

    /**
     * Adds decoded PCM with the given presentation time to the window.
     */
    private void append(ByteBuffer data, int offset, int size, long presentationTimeUs) {
        ByteBuffer bytes = data.duplicate().order(AudioSource.PCM_BYTE_ORDER);
        bytes.limit(offset + size);
        bytes.position(offset);
        int bytesPerSample = pcmEncoding == AudioFormat.ENCODING_PCM_FLOAT ? 4
                : pcmEncoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        int frames = size / (bytesPerSample * sourceChannels);
        if (frames <= 0) {
            return;
        }
        long frame = Math.floorDiv(presentationTimeUs * sourceRate, MICROS_PER_SECOND);
        if (awaitingFirstOutput) {
            awaitingFirstOutput = false;
            storeStart = frame;
            storeFrames = 0;
            silentFrom = Math.min(silentFrom, frame);
        } else {
            long gap = frame - storeEnd();
            if (gap > sourceRate / 20 && gap < (long) DECODE_ON_SECONDS * sourceRate) {
                reserve((int) gap);
                storeFrames += (int) gap;
            }
        }
        reserve(frames);
        int at = storeFrames * sourceChannels;
        int samples = frames * sourceChannels;
        for (int i = 0; i < samples; i++) {
            short value;
            if (bytesPerSample == 2) {
                value = bytes.getShort();
            } else if (bytesPerSample == 4) {
                float f = Math.max(-1f, Math.min(bytes.getFloat(), 1f));
                value = (short) Math.round(f * Short.MAX_VALUE);
            } else {
                value = (short) (((bytes.get() & 0xff) - 128) << 8);
            }
            store[at + i] = value;
        }
        storeFrames += frames;
    }

    /**
     * Makes room for more frames at the end of the window, first dropping frames well before the
     * last read.
     */
    private void reserve(int frames) {
        long keepFrom = lastReadFrame - (long) KEEP_BEHIND_MILLIS * sourceRate / 1000L;
        if (keepFrom > storeStart) {
            int drop = (int) Math.min(keepFrom - storeStart, storeFrames);
            if (drop > 0) {
                System.arraycopy(store, drop * sourceChannels, store, 0, (storeFrames - drop) * sourceChannels);
                storeFrames -= drop;
                storeStart += drop;
                silentFrom = storeStart;
            }
        }
        int needed = (storeFrames + frames) * sourceChannels;
        if (needed > store.length) {
            store = Arrays.copyOf(store, Math.max(needed, store.length * 2));
        }
        Arrays.fill(store, storeFrames * sourceChannels, needed, (short) 0);
    }

    private void copyResampled(short[] buffer, long index, int frames, int sampleRate, int channelCount) {
        int rate = sourceRate;
        for (int j = 0; j < frames; j++) {
            long position = (index + j) * rate;
            long frame = Math.floorDiv(position, sampleRate);
            long rest = Math.floorMod(position, (long) sampleRate);
            int out = j * channelCount;
            for (int c = 0; c < channelCount; c++) {
                int a = sampleAt(frame, c, channelCount);
                if (rest == 0) {
                    buffer[out + c] = (short) a;
                } else {
                    int b = frame + 1 < storeEnd() ? sampleAt(frame + 1, c, channelCount) : a;
                    buffer[out + c] = (short) (a + (b - a) * rest / sampleRate);
                }
            }
        }
    }

    private int sampleAt(long frame, int channel, int channelCount) {
        if (frame < storeStart || frame >= storeEnd()) {
            return 0;
        }
        int base = (int) (frame - storeStart) * sourceChannels;
        if (channelCount == sourceChannels) {
            return store[base + channel];
        }
        if (sourceChannels == 1) {
            return store[base];
        }
        if (channelCount == 1) {
            int sum = 0;
            for (int c = 0; c < sourceChannels; c++) {
                sum += store[base + c];
            }
            return sum / sourceChannels;
        }
        return store[base + channel % sourceChannels];
    }

    private void schedulePrefetch(long fromFrame) {
        ThreadPoolExecutor executor;
        lock.lock();
        try {
            if (prefetcher == null) {
                prefetcher = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                        new ArrayBlockingQueue<>(1),
                        runnable -> {
                            Thread thread = new Thread(runnable, "AudioSourcePcm prefetch");
                            thread.setDaemon(true);
                            return thread;
                        },
                        new ThreadPoolExecutor.DiscardOldestPolicy());
            }
            executor = prefetcher;
        } finally {
            lock.unlock();
        }
        try {
            executor.execute(() -> prefetch(fromFrame));
        } catch (RuntimeException ignored) {
        }
    }

    private void prefetch(long fromFrame) {
        int idleRounds = 0;
        while (!Thread.currentThread().isInterrupted()) {
            lock.lock();
            try {
                if (!opened || outputDone || !isNearWindow(fromFrame)) {
                    return;
                }
                long target = fromFrame + (long) PREFETCH_MILLIS * sourceRate / 1000L;
                if (storeEnd() >= target) {
                    return;
                }
                for (int step = 0; step < PREFETCH_STEPS_PER_LOCK && opened && !outputDone && storeEnd() < target; step++) {
                    idleRounds = decodeStep() ? 0 : idleRounds + 1;
                    if (idleRounds >= MAX_IDLE_ROUNDS) {
                        return;
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }

    private static int intOf(MediaFormat format, String key, int fallback) {
        if (!format.containsKey(key)) {
            return fallback;
        }
        try {
            int value = format.getInteger(key);
            return value > 0 ? value : fallback;
        } catch (ClassCastException e) {
            return fallback;
        }
    }

    /**
     * Conversions between times in nanoseconds and sample indexes. An index counts samples at a
     * sample rate; with a channel count it counts interleaved values, that is frames times
     * channels. Times and indexes may be negative; conversions round towards negative infinity.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * The index of the sample playing at timeInNano.
         */
        public long timeToIndex(long timeInNano, int sampleRate, int channelCount) {
            long seconds = Math.floorDiv(timeInNano, NANOS_PER_SECOND);
            long rest = Math.floorMod(timeInNano, NANOS_PER_SECOND);
            return (seconds * sampleRate + rest * sampleRate / NANOS_PER_SECOND) * channelCount;
        }

        /**
         * The time at which the sample at index starts playing.
         */
        public long indexToTime(long index, int sampleRate, int channelCount) {
            long frames = Math.floorDiv(index, channelCount);
            long seconds = Math.floorDiv(frames, sampleRate);
            long rest = Math.floorMod(frames, (long) sampleRate);
            return seconds * NANOS_PER_SECOND + rest * NANOS_PER_SECOND / sampleRate;
        }

        /**
         * The number of samples needed to cover durationInNano, rounded up.
         */
        public long sampleCount(long durationInNano, int sampleRate, int channelCount) {
            long frames = timeToIndex(durationInNano, sampleRate, 1);
            if (indexToTime(frames, sampleRate, 1) < durationInNano) {
                frames++;
            }
            return frames * channelCount;
        }

        /**
         * Kotlin default-argument form of {@link #timeToIndex(long, int, int)}: bit 4 of mask
         * counts single-channel samples.
         */
        public static long timeToIndex$default(Companion companion, long timeInNano, int sampleRate, int channelCount, int mask, Object marker) {
            return companion.timeToIndex(timeInNano, sampleRate, (mask & 4) != 0 ? 1 : channelCount);
        }

        /**
         * Kotlin default-argument form of {@link #indexToTime(long, int, int)}: bit 4 of mask
         * counts single-channel samples.
         */
        public static long indexToTime$default(Companion companion, long index, int sampleRate, int channelCount, int mask, Object marker) {
            return companion.indexToTime(index, sampleRate, (mask & 4) != 0 ? 1 : channelCount);
        }

        /**
         * Kotlin default-argument form of {@link #sampleCount(long, int, int)}: bit 4 of mask
         * counts single-channel samples.
         */
        public static long sampleCount$default(Companion companion, long durationInNano, int sampleRate, int channelCount, int mask, Object marker) {
            return companion.sampleCount(durationInNano, sampleRate, (mask & 4) != 0 ? 1 : channelCount);
        }
    }
}
