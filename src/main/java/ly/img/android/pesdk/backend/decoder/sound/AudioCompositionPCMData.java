/*
 * Builds the composition's audio as 16-bit PCM. Each video part gets its own AudioSourcePcm,
 * cached under a lock and keyed by the track, whose samples are read at the part's place on the
 * timeline and mixed together; a separate overlay source is mixed on top at the overlay's level.
 * Settings models come lazily from the state handler, and every walk over the part list holds the
 * composition's part-list read lock. fillBuffer and seek pass the same timeline mapping down to
 * each source, readData fills the caller's buffer, and release frees the sources and the mix
 * buffer.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import android.util.Log;

import audio.AudioMixer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.utils.AudioSourcePcm;
import ly.img.android.pesdk.utils.BufferCache;
import ly.img.android.pesdk.utils.PcmDataSource;
import ly.img.android.pesdk.utils.RangeUtils;
import ly.img.android.pesdk.utils.ResettableLazy;

import asset.AudioTrackAsset;

import state.StateHandler;
import state.StateHandlerOwner;

import app.timeline.MediaTrack;

/**
 * A reader that captures all single audio track of a task and overlays this.
 */
public class AudioCompositionPCMData implements PcmDataSource, StateHandlerOwner {
    /**
     * Replaceable through setStateHandler, but each settings lazy reads it only on first access,
     * so models already resolved stay bound to the earlier handler.
     */
    private StateHandler stateHandler;

    /**
     * enable that pcm data is for preview. Else for export
     */
    private final boolean isForPreview;

    private final Lazy videoCompositionSettings$delegate;

    private final Lazy audioOverlaySettings$delegate;

    private final Lazy trimSettings$delegate;

    /**
     * Keyed by the MediaTrack instance; entries are added only by getPcm and removed all at once
     * by clearUnusedPcmCache or release.
     */
    private final HashMap<Object, AudioSourcePcm> pcmCaches;

    /**
     * Fair lock, so threads waiting in getPcm or clearUnusedPcmCache acquire it in arrival order.
     */
    private final ReentrantLock cachesLock;

    /**
     * Overlay source: the first lambda reports whether the held value no longer matches the
     * overlay's current audio source, the second releases a discarded value, and the third builds
     * a new one, or null when no overlay is set.
     */
    private final ResettableLazy<AudioSourcePcm> audioOverlayPcm;

    /**
     * Scratch array that readData reads each track and the overlay into before mixing into the
     * caller's buffer.
     */
    private BufferCache<short[]> mixBufferCache;

    public AudioCompositionPCMData(StateHandler stateHandler, boolean isForPreview) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        this.stateHandler = stateHandler;
        this.isForPreview = isForPreview;
        videoCompositionSettings$delegate = LazyKt.lazy(() -> getStateHandler().getStateModel(VideoCompositionSettings.class));
        audioOverlaySettings$delegate = LazyKt.lazy(() -> getStateHandler().getStateModel(AudioOverlaySettings.class));
        trimSettings$delegate = LazyKt.lazy(() -> getStateHandler().getStateModel(TrimSettings.class));
        pcmCaches = new HashMap<Object, AudioSourcePcm>();
        cachesLock = new ReentrantLock(true);
        audioOverlayPcm = new ResettableLazy<>(
                (AudioSourcePcm pcm) -> {
                    AudioSource source = pcm == null ? null : pcm.getSource();
                    AudioTrackAsset audioOverlay = getAudioOverlay();
                    // Holding a source after the overlay was removed compares a source with null
                    // and reports a mismatch, as does holding null while an overlay is set.
                    return !Intrinsics.areEqual(source, audioOverlay != null ? audioOverlay.getAudioSource() : null);
                },
                (AudioSourcePcm pcm) -> {
                    if (pcm != null) {
                        pcm.release();
                    }
                    return Unit.INSTANCE;
                },
                () -> {
                    AudioTrackAsset audioOverlay = getAudioOverlay();
                    AudioSource source = audioOverlay == null ? null : audioOverlay.getAudioSource();
                    if (source != null) {
                        // Overlay sources take the preview flag, whereas track sources from getPcm
                        // use AudioSourcePcm's default for it.
                        return new AudioSourcePcm(source, isForPreview());
                    }
                    return null;
                });
        mixBufferCache = new BufferCache<>(null, 1, null);
    }

    /**
     * Default-argument constructor: when bit 2 of mask is set, the passed isForPreview is ignored
     * and true is used.
     */
    public AudioCompositionPCMData(StateHandler stateHandler, boolean isForPreview, int mask, DefaultConstructorMarker marker) {
        this(stateHandler, (mask & 2) != 0 ? true : isForPreview);
    }

    /**
     * Sample index of the track's position for the given rate, with timeToIndex's trailing
     * argument left at its default.
     */
    private final long firstIndex(MediaTrack mediaTrack, int i) {
        return AudioSourcePcm.Companion.timeToIndex$default(AudioSourcePcm.TIME_BASE, mediaTrack.getPosition(), i, 0, 4, null);
    }

    /**
     * Returns the cached source for the track or creates one under cachesLock, so concurrent
     * callers for one track share one instance; metadata is fetched for the log only on creation.
     */
    private final AudioSourcePcm getPcm(MediaTrack mediaTrack) {
        AudioSourcePcm pcm;
        Map<Object, AudioSourcePcm> map = this.pcmCaches;
        ReentrantLock reentrantLock = this.cachesLock;
        reentrantLock.lock();
        try {
            AudioSourcePcm audioSourcePcm = map.get(mediaTrack);
            if (audioSourcePcm == null) {
                Log.i("audio", "create PCM fetch this " + mediaTrack.getAudioSource().fetchMetadata().getTitle());
                AudioSourcePcm created = new AudioSourcePcm(mediaTrack.getAudioSource(), false, 2, null);
                map.put(mediaTrack, created);
                pcm = created;
            } else {
                pcm = audioSourcePcm;
            }
            return pcm;
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Sample index of the track's start time; fillBuffer and readData subtract it from the
     * requested index to find how far into the track to read.
     */
    private final long indexShiftOf(MediaTrack mediaTrack, int i) {
        return AudioSourcePcm.Companion.timeToIndex$default(AudioSourcePcm.TIME_BASE, mediaTrack.getStartTime(), i, 0, 4, null);
    }

    private final long lastIndex(MediaTrack mediaTrack, int i) {
        return AudioSourcePcm.Companion.timeToIndex$default(AudioSourcePcm.TIME_BASE, mediaTrack.getEndTime(), i, 0, 4, null);
    }

    public void bindStateHandler(StateHandler stateHandler) {
        StateHandlerOwner.DefaultImpls.bindStateHandler(this, stateHandler);
    }

    /**
     * Releases every cached track source, not just those of removed parts; getPcm rebuilds any
     * that are needed on the next fill or read.
     */
    public final void clearUnusedPcmCache() {
        ReentrantLock reentrantLock = this.cachesLock;
        reentrantLock.lock();
        try {
            for (AudioSourcePcm pcm : this.pcmCaches.values()) {
                pcm.release();
            }
            this.pcmCaches.clear();
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public void close() {
        PcmDataSource.DefaultImpls.close(this);
    }

    /**
     * Asks each track source to prefetch around its place on the timeline. With position 1000,
     * start 200, end 5000 and slice index 500, the shift is 300 and filling starts at 1300; with
     * slice index 100 the shift is -100 and the start is raised to 1000.
     */
    public void fillBuffer(long presentationTimeInUS, long sliceSize, int channels) {
        VideoCompositionSettings videoCompositionSettings = getVideoCompositionSettings();
        videoCompositionSettings.acquirePartListReadLock();
        try {
            Iterator<MediaTrack> it = videoCompositionSettings.getParts().iterator();
            long timeToIndex = AudioSourcePcm.Companion.timeToIndex$default(AudioSourcePcm.TIME_BASE, sliceSize, channels, 0, 4, null);
            while (it.hasNext()) {
                MediaTrack next = it.next();
                long firstIndex = firstIndex(next, channels);
                long lastIndex = lastIndex(next, channels);
                long indexShiftOf = timeToIndex - indexShiftOf(next, channels);
                if (firstIndex + indexShiftOf < lastIndex) {
                    getPcm(next).fillBuffer(presentationTimeInUS, RangesKt.coerceAtLeast(firstIndex + indexShiftOf, firstIndex), channels);
                }
            }
            // Overlay offset is the slice index minus the overlay start index, clamped at 0 so
            // that before the overlay starts it is filled from its beginning.
            long timeToIndex2 = AudioSourcePcm.Companion.timeToIndex$default(AudioSourcePcm.TIME_BASE, getAudioOverlaySettings().getStartInNanoseconds(), channels, 0, 4, null);
            AudioSourcePcm value = this.audioOverlayPcm.getValue();
            if (value != null) {
                value.fillBuffer(presentationTimeInUS, RangesKt.coerceAtLeast(timeToIndex - timeToIndex2, 0L), channels);
            }
        } finally {
            videoCompositionSettings.releasePartListReadLock();
        }
    }

    public final AudioTrackAsset getAudioOverlay() {
        return getAudioOverlaySettings().getAudioOverlay();
    }

    public final AudioOverlaySettings getAudioOverlaySettings() {
        return (AudioOverlaySettings) this.audioOverlaySettings$delegate.getValue();
    }

    @Override
    public StateHandler getStateHandler() {
        return this.stateHandler;
    }

    public final TrimSettings getTrimSettings() {
        return (TrimSettings) this.trimSettings$delegate.getValue();
    }

    public final VideoCompositionSettings getVideoCompositionSettings() {
        return (VideoCompositionSettings) this.videoCompositionSettings$delegate.getValue();
    }

    public final boolean isForPreview() {
        return this.isForPreview;
    }

    /**
     * Below overlay level 1, every part is read into the scratch array and mixed into buffer, then
     * the overlay is mixed in at that level. At level 1 or above, only the overlay is read,
     * straight into buffer. The returned index advances by frames: 4096 shorts of stereo move it
     * by 2048.
     */
    @Override
    public long readData(short[] buffer, long index, int sampleRate, int channelCount) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        float audioLevel = getAudioOverlaySettings().getAudioLevel();
        long clampedStartTime = getTrimSettings().getClampedStartTime();
        VideoCompositionSettings videoCompositionSettings = getVideoCompositionSettings();
        videoCompositionSettings.acquirePartListReadLock();
        try {
            Iterator<MediaTrack> it = videoCompositionSettings.getParts().iterator();
            if (audioLevel < 1.0f) {
                // Reuse the cached mix buffer only while it matches the buffer size, otherwise release and recreate it.
                BufferCache<short[]> mixBufferCache = this.mixBufferCache;
                BufferCache.Validation<short[]> validation = mixBufferCache.validation;
                short[] cached = mixBufferCache.value;
                // A cached 1024-element array and a 2048-element request fail this check, so the
                // old array is released and a 2048-element one is allocated.
                validation.isValid = cached != null && cached.length == buffer.length;
                BufferCache<short[]> cache = validation.cache;
                short[] value = cache.value;
                if (value == null || !validation.isValid) {
                    if (value != null) {
                        ((Function1) cache.onRelease).invoke(value);
                    }
                    value = new short[buffer.length];
                    validation.cache.value = value;
                }
                while (it.hasNext()) {
                    MediaTrack next = it.next();
                    long firstIndex = firstIndex(next, sampleRate);
                    long lastIndex = lastIndex(next, sampleRate);
                    long indexShiftOf = index - indexShiftOf(next, sampleRate);
                    // Reads only when the shifted start is within the part's end and the shift is
                    // not negative, so a part starting after the requested index is skipped rather
                    // than read from its first sample as fillBuffer does.
                    if (firstIndex + indexShiftOf <= lastIndex) {
                        if (firstIndex <= firstIndex + indexShiftOf) {
                            getPcm(next).readData(value, firstIndex + indexShiftOf, sampleRate, channelCount);
                            AudioMixer.Companion.mixInto$default(AudioMixer.DEFAULT, buffer, value, 0.0f, 4, null);
                        }
                    }
                }
                // Levels below -1 leave the overlay out of the mix.
                if (audioLevel >= -1.0f) {
                    AudioSourcePcm overlayPcm = this.audioOverlayPcm.getValue();
                    if (overlayPcm != null) {
                        // The overlay is read at the requested index plus the index of its start
                        // minus the trimmed start, so a 3 s overlay start with a 1 s trim start
                        // adds the index of 2 s.
                        overlayPcm.readData(value, index + AudioSourcePcm.Companion.timeToIndex$default(AudioSourcePcm.TIME_BASE, getAudioOverlaySettings().getStartInNanoseconds() - clampedStartTime, sampleRate, 0, 4, null), sampleRate, channelCount);
                        AudioMixer.DEFAULT.mix(buffer, value, audioLevel);
                    }
                }
            } else {
                AudioSourcePcm value2 = this.audioOverlayPcm.getValue();
                if (value2 != null) {
                    value2.readData(buffer, index + AudioSourcePcm.Companion.timeToIndex$default(AudioSourcePcm.TIME_BASE, getAudioOverlaySettings().getStartInNanoseconds() - clampedStartTime, sampleRate, 0, 4, null), sampleRate, channelCount);
                }
            }
        } finally {
            videoCompositionSettings.releasePartListReadLock();
        }
        return index + (buffer.length / channelCount);
    }

    /**
     * Frees the mix buffer, resets the overlay lazy with its argument left at default, then
     * releases every track source and empties the cache.
     */
    @Override
    public void release() {
        BufferCache<short[]> bufferCache = this.mixBufferCache;
        bufferCache.release();
        ResettableLazy.reset$default(this.audioOverlayPcm, false, 1, null);
        for (Map.Entry<Object, AudioSourcePcm> entry : this.pcmCaches.entrySet()) {
            entry.getValue().release();
        }
        this.pcmCaches.clear();
    }

    /**
     * Parts whose timestamp is at or after time seek to their internal presentation time, clamped
     * between 0 and the part's position. The overlay seeks to time minus its start, at least 0:
     * with a 2 s start, a seek to 1 s gives 0 and a seek to 5 s gives 3 s.
     */
    public void seek(long time) {
        VideoCompositionSettings videoCompositionSettings = getVideoCompositionSettings();
        videoCompositionSettings.acquirePartListReadLock();
        try {
            for (MediaTrack mediaTrack : videoCompositionSettings.getParts()) {
                if (time <= mediaTrack.getTimestamp()) {
                    getPcm(mediaTrack).seek(RangeUtils.clamp(MediaTrack.Defaults.getInternalPresentationTimeInNano$default(mediaTrack, time, false, 2, null), 0L, mediaTrack.getPosition()));
                }
            }
            AudioSourcePcm value = this.audioOverlayPcm.getValue();
            if (value != null) {
                value.seek(RangesKt.coerceAtLeast(time - getAudioOverlaySettings().getStartInNanoseconds(), 0L));
            }
        } finally {
            videoCompositionSettings.releasePartListReadLock();
        }
    }

    public void setStateHandler(StateHandler stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "<set-?>");
        this.stateHandler = stateHandler;
    }
}
