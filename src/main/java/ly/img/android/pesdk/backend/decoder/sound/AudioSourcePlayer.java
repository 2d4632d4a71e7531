package ly.img.android.pesdk.backend.decoder.sound;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.utils.AudioSourcePcm;
import ly.img.android.pesdk.utils.PcmDataSource;

import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import state.StateHandler;

/**
 * Plays a {@link PcmDataSource} through an {@link AudioTrack}, streaming 16-bit stereo PCM at
 * 44.1 kHz from a thread of its own.
 * <p>
 * A player that follows the video reads the source at the time of the editor's playback clock
 * ({@code VideoState.getTime()}): it keeps about one track buffer ahead of the clock and starts
 * over from the clock time whenever the clock jumps (a seek, a loop back to the range start) or
 * the audio falls behind. It is silent while the trim settings mute the video. A player that does
 * not follow the video plays its source from the start, on from where it was paused.
 * <p>
 * The player registers with the state handler for the editor's pause, resume and shutdown and for
 * mute changes. Where no audio output can be opened, playing produces no sound and nothing fails.
 */
public class AudioSourcePlayer {

    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNEL_COUNT = 2;

    private static final String TAG = "AudioSourcePlayer";
    private static final int FRAME_BYTES = CHANNEL_COUNT * 2;
    private static final int CHUNK_FRAMES = 2048;
    /** Drift between the audio written and the clock that is left alone: 200 ms. */
    private static final int DRIFT_TOLERANCE_FRAMES = SAMPLE_RATE / 5;
    private static final long IDLE_WAIT_MS = 10L;
    private static final long RELEASE_JOIN_MS = 2000L;

    private final StateHandler stateHandler;
    private final PcmDataSource source;
    private final boolean followVideoTime;
    private final boolean releaseSourceWithPlayer;

    private final Object lock = new Object();
    private boolean playing;
    private boolean appPaused;
    private boolean released;
    private boolean muted;
    private boolean trackFailed;
    private boolean needsSync = true;
    /** Raised by every change that makes audio already read obsolete. */
    private int generation;
    private long nextIndex;
    /** Where a player that does not follow the video started its current run, and when. */
    private long anchorIndex;
    private long anchorNanos;
    private AudioTrack track;
    private int trackBufferFrames;
    private Thread thread;


    /**
     * @param stateHandler            the editor's state, for the clock, the mute state and the
     *                                editor events
     * @param source                  the audio to play
     * @param followVideoTime         whether playback follows the editor's playback clock
     * @param releaseSourceWithPlayer whether {@link #release()} also releases the source
     */
    public AudioSourcePlayer(StateHandler stateHandler, PcmDataSource source, boolean followVideoTime, boolean releaseSourceWithPlayer) {
        if (stateHandler == null || source == null) {
            throw new IllegalArgumentException("stateHandler and source must not be null");
        }
        this.stateHandler = stateHandler;
        this.source = source;
        this.followVideoTime = followVideoTime;
        this.releaseSourceWithPlayer = releaseSourceWithPlayer;
        this.muted = readMuted();
        stateHandler.register(this);
    }

    /**
     * Starts playing, from the clock time when following the video.
     */
    public void play() {
        synchronized (lock) {
            if (released) {
                return;
            }
            trackFailed = false;
            if (!playing) {
                playing = true;
                needsSync = true;
                generation++;
            }
            if (thread == null) {
                thread = new Thread(this::streamLoop, TAG);
                thread.setDaemon(true);
                thread.start();
            }
            lock.notifyAll();
        }
    }

    /**
     * Stops playing; a player that does not follow the video goes on from here on the next
     * {@link #play()}.
     */
    public void pause() {
        synchronized (lock) {
            if (!playing) {
                return;
            }
            playing = false;
            rewindToPlayed();
            needsSync = true;
            generation++;
            silenceTrack();
        }
    }

    /**
     * Stops playing; a player that does not follow the video starts from the beginning on the
     * next {@link #play()}.
     */
    public void stop() {
        synchronized (lock) {
            playing = false;
            needsSync = true;
            nextIndex = 0L;
            generation++;
            silenceTrack();
        }
    }

    public boolean isPlaying() {
        synchronized (lock) {
            return playing;
        }
    }

    /**
     * Stops for good: ends the thread, frees the audio output and, if so made, the source, and
     * leaves the state handler.
     */
    public void release() {
        Thread running;
        synchronized (lock) {
            if (released) {
                return;
            }
            released = true;
            playing = false;
            generation++;
            silenceTrack();
            running = thread;
            thread = null;
            lock.notifyAll();
        }
        stateHandler.unregister(this);
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join(RELEASE_JOIN_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (lock) {
            releaseTrack();
        }
        if (releaseSourceWithPlayer) {
            source.release();
        }
    }

    /**
     * The editor went to the background: output stops until {@link #onAppResume()}.
     */
    public void onAppPause() {
        synchronized (lock) {
            appPaused = true;
            rewindToPlayed();
            needsSync = true;
            generation++;
            silenceTrack();
        }
    }

    /**
     * The editor came back: a playing player goes on playing.
     */
    public void onAppResume() {
        synchronized (lock) {
            appPaused = false;
            trackFailed = false;
            lock.notifyAll();
        }
    }

    /**
     * The editor is shutting down: playback stops and the audio output is freed; a later
     * {@link #play()} opens it again.
     */
    public void onAppStop() {
        synchronized (lock) {
            playing = false;
            needsSync = true;
            generation++;
            releaseTrack();
        }
    }

    /**
     * The trim settings' mute state changed.
     */
    public void onMuteChange() {
        boolean nowMuted = readMuted();
        synchronized (lock) {
            muted = nowMuted;
            applyVolume();
        }
    }

    private boolean readMuted() {
        return followVideoTime && stateHandler.getStateModel(TrimSettings.class).isMuted();
    }

    /**
     * Moves the read position of a player that does not follow the video back to what has been
     * played, so that audio dropped from the output is read again.
     */
    private void rewindToPlayed() {
        if (!followVideoTime && !needsSync) {
            long played = anchorIndex + AudioSourcePcm.TIME_BASE.timeToIndex(System.nanoTime() - anchorNanos, SAMPLE_RATE, 1);
            nextIndex = Math.max(anchorIndex, Math.min(nextIndex, played));
        }
    }

    private void streamLoop() {
        short[] pcm = new short[CHUNK_FRAMES * CHANNEL_COUNT];
        ByteBuffer bytes = ByteBuffer.allocateDirect(pcm.length * 2).order(AudioSource.PCM_BYTE_ORDER);
        while (true) {
            AudioTrack output;
            long index;
            int readGeneration;
            synchronized (lock) {
                if (!awaitPlayable()) {
                    return;
                }
                output = obtainTrack();
                if (output == null) {
                    continue;
                }
                readGeneration = generation;
                long ahead;
                Object clockTime = followVideoTime ? (Object) stateHandler.getStateModel(VideoState.class).getTime() : null;
                if (clockTime instanceof Long) {
                    long clockIndex = AudioSourcePcm.TIME_BASE.timeToIndex((Long) clockTime, SAMPLE_RATE, 1);
                    ahead = nextIndex - clockIndex;
                    if (needsSync || ahead < -DRIFT_TOLERANCE_FRAMES || ahead > trackBufferFrames + DRIFT_TOLERANCE_FRAMES) {
                        if (!needsSync) {
                            silenceTrack();
                        }
                        needsSync = false;
                        nextIndex = clockIndex;
                        ahead = 0L;
                    }
                } else {
                    long now = System.nanoTime();
                    if (needsSync) {
                        needsSync = false;
                        anchorIndex = nextIndex;
                        anchorNanos = now;
                    }
                    ahead = nextIndex - anchorIndex - AudioSourcePcm.TIME_BASE.timeToIndex(now - anchorNanos, SAMPLE_RATE, 1);
                }
                if (ahead >= trackBufferFrames) {
                    waitQuietly(IDLE_WAIT_MS);
                    continue;
                }
                if (output.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    output.play();
                }
                index = nextIndex;
                nextIndex = index + CHUNK_FRAMES;
            }
            Arrays.fill(pcm, (short) 0);
            try {
                source.readData(pcm, index, SAMPLE_RATE, CHANNEL_COUNT);
            } catch (RuntimeException e) {
                Log.w(TAG, "Reading the audio failed", e);
                Arrays.fill(pcm, (short) 0);
            }
            bytes.clear();
            bytes.asShortBuffer().put(pcm);
            writeFully(output, bytes, readGeneration);
        }
    }

    /**
     * Waits, holding the lock, until there is something to play.
     *
     * @return false once the player is released
     */
    private boolean awaitPlayable() {
        while (!released && (!playing || appPaused || trackFailed)) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                return false;
            }
        }
        return !released;
    }

    private void waitQuietly(long millis) {
        try {
            lock.wait(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes the bytes without blocking on the track, waiting between tries, and gives up as soon
     * as the read audio is obsolete.
     */
    private void writeFully(AudioTrack output, ByteBuffer bytes, int readGeneration) {
        while (bytes.hasRemaining()) {
            synchronized (lock) {
                if (released || readGeneration != generation || track != output) {
                    return;
                }
            }
            int written;
            try {
                written = output.write(bytes, bytes.remaining(), AudioTrack.WRITE_NON_BLOCKING);
            } catch (RuntimeException e) {
                written = -1;
            }
            if (written < 0) {
                synchronized (lock) {
                    if (track == output) {
                        Log.w(TAG, "Audio output failed with " + written + ", playing on silently");
                        releaseTrack();
                        trackFailed = true;
                    }
                }
                return;
            }
            if (written == 0) {
                synchronized (lock) {
                    waitQuietly(IDLE_WAIT_MS / 2);
                }
            }
        }
    }

    /**
     * The audio output, opened first if needed; null when it cannot be opened.
     */
    private AudioTrack obtainTrack() {
        if (track != null) {
            return track;
        }
        AudioTrack created = null;
        try {
            int minBytes = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            int bufferBytes = Math.max(minBytes, CHUNK_FRAMES * FRAME_BYTES * 2);
            created = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .build())
                    .setBufferSizeInBytes(bufferBytes)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            if (created.getState() != AudioTrack.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioTrack not initialized");
            }
            int frames = created.getBufferSizeInFrames();
            trackBufferFrames = frames > 0 ? frames : bufferBytes / FRAME_BYTES;
            track = created;
            applyVolume();
            return created;
        } catch (RuntimeException e) {
            Log.w(TAG, "No audio output, playing silently", e);
            if (created != null) {
                created.release();
            }
            trackFailed = true;
            return null;
        }
    }

    private void applyVolume() {
        if (track != null) {
            try {
                track.setVolume(muted ? 0f : 1f);
            } catch (RuntimeException e) {
                Log.w(TAG, "Setting the volume failed", e);
            }
        }
    }

    /**
     * Pauses the output and drops what it has queued.
     */
    private void silenceTrack() {
        if (track != null) {
            try {
                track.pause();
                track.flush();
            } catch (RuntimeException e) {
                Log.w(TAG, "Pausing the audio output failed", e);
            }
        }
    }

    private void releaseTrack() {
        if (track != null) {
            try {
                track.stop();
            } catch (RuntimeException ignored) {
            }
            track.release();
            track = null;
        }
    }
}
