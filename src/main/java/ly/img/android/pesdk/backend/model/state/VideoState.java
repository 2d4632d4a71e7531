package ly.img.android.pesdk.backend.model.state;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.jvm.internal.PropertyReference0Impl;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.PlaybackClock;

import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KProperty0;

import app.timeline.MediaTrack;
import app.timeline.TimelineListener;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Responsible for managing the current state of the Video screen
 */
public class VideoState extends ImglyState implements TimelineListener {
    /**
     * Both states are looked up through the state holder on first access only, then cached.
     */
    public final Lazy loadState$delegate = LazyKt.lazy(new LoadStateProvider(this));
    public final Lazy trimSettings$delegate = LazyKt.lazy(new TrimSettingsProvider(this));
    public final PlaybackClock playbackClock = new PlaybackClock();
    /**
     * Cleared by the first onReady, so only that call rewinds the preview.
     */
    public boolean firstReady = true;
    /**
     * Volatile, so a write from one thread is seen by readers on another.
     */
    public volatile boolean frameReady = true;
    /**
     * -1 marks the duration as unknown, and getDurationInNano fills it in on demand.
     */
    public long durationNano = -1;
    public boolean playing = true;
    public MediaTrack videoPart;
    public boolean seeking;
    public boolean fastSeek;

    public final KProperty0 timeProvider = new PropertyReference0Impl(playbackClock, PlaybackClock.class, "time", "getTime()J", 0) {
        @Override
        public Object get() {
            return Long.valueOf(((PlaybackClock) this.receiver).getTime());
        }
    };

    public long presentationTime;
    public long seekTimeNano = -1;
    public long rangeStart;
    public long rangeEnd;

    public final KMutableProperty0 durationInNano = new MutablePropertyReference0Impl(this, VideoState.class, "durationInNano", "getDurationInNano()J", 0) {
        @Override
        public Object get() {
            return Long.valueOf(((VideoState) this.receiver).getDurationInNano());
        }

        @Override
        public void set(Object value) {
            ((VideoState) this.receiver).setDurationInNano(((Number) value).longValue());
        }
    };

    public final KProperty0 framePresentationTime = new PropertyReference0Impl(this, VideoState.class, "framePresentationTimeInNano", "getFramePresentationTimeInNano()J", 0) {
        @Override
        public Object get() {
            return Long.valueOf(((VideoState) this.receiver).getFramePresentationTimeInNano());
        }
    };

    public final KMutableProperty0 seekTime = new MutablePropertyReference0Impl(this, VideoState.class, "seekTimeInNano", "getSeekTimeInNano()J", 0) {
        @Override
        public Object get() {
            return Long.valueOf(((VideoState) this.receiver).getSeekTimeInNano());
        }

        @Override
        public void set(Object value) {
            ((VideoState) this.receiver).setSeekTimeInNano(((Number) value).longValue());
        }
    };

    /**
     * Stops the playback and notifies the change
     */
    public void stopPlayback() {
        playing = false;
        // Mask bit 1 makes the clock use its own default stop time instead of the 0 passed here.
        PlaybackClock.stop$default(playbackClock, 0L, 1, null);
        dispatchEvent("VideoState.VIDEO_STOP");
    }

    /**
     * Resets video range to the full current selected section
     */
    public final void resetRange() {
        // The fields go back to 0 and -1, so resetRangeIfUnset treats the range as unset
        // afterwards. The clock itself is bounded by the clamped trim range.
        rangeStart = 0L;
        rangeEnd = -1L;
        playbackClock.setRange(getTrimSettings().getClampedStartTime(), getTrimSettings().getClampedEndTime());
    }

    @Override // app.timeline.TimelineListener
    public void onMediaChanged(MediaTrack part) {
        Intrinsics.checkNotNullParameter(part, "part");
        MediaTrack mediaTrack = videoPart;
        // Uses the currently selected track rather than the argument. Nothing happens while no
        // track is selected.
        if (mediaTrack == null) {
            return;
        }
        setRange(mediaTrack.getStartTime(), mediaTrack.getTimestamp());
    }

    public final void updatePreviewTime(long time, boolean startPlaying) {
        if (startPlaying) {
            playbackClock.startAt(time);
        } else {
            playbackClock.pauseAt(time);
        }
    }

    // Default-argument bridge: bit 2 of the mask takes the current playing state
    public static void updatePreviewTimeDefault(VideoState videoState, long time, boolean startPlaying, int mask, Object handler) {
        // A non-null handler is rejected; only direct calls are supported.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updatePreviewTime");
        }
        if ((mask & 2) != 0) {
            startPlaying = videoState.playing;
        }
        videoState.updatePreviewTime(time, startPlaying);
    }

    /**
     * Sets the range in which the video should play
     *
     * @param start the start time
     * @param end   the end time
     */
    public final void setRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
        this.playbackClock.setRange(start, end);
    }

    /**
     * Gets the duration of the currently loaded video in nano seconds
     *
     * @return duration of the currently loaded video in nano seconds
     */
    public final long getDurationInNano() {
        VideoSource videoSource;
        VideoSource.FormatInfo fetchFormatInfo;
        // Fetches only while the duration is still -1. With no video source or no format info, -1
        // is returned and the lookup is retried on the next call. Once found, the value is cached
        // until unsetVideo or setDurationInNano resets it.
        if (this.durationNano == -1 && (videoSource = getLoadState().getVideoSource()) != null && (fetchFormatInfo = videoSource.fetchFormatInfo()) != null) {
            this.durationNano = fetchFormatInfo.getDurationInNano();
        }
        return this.durationNano;
    }

    /**
     * Gets the presentation time of the current frame, offset by the trim start, in nanoseconds
     *
     * @return timestamp in nanoseconds
     */
    public final long getFramePresentationTimeInNano() {
        // Presentation time counts from the trim start. Example: a presentationTime of
        // 2_000_000_000 with a clamped start of 500_000_000 gives 2_500_000_000.
        return this.presentationTime + getTrimSettings().getClampedStartTime();
    }

    /**
     * Requests the next frame.
     */
    public void requestNextFrame() {
        dispatchEvent("VideoState.REQUEST_NEXT_FRAME");
    }

    /**
     * Returns whether a new frame is ready for getting displayed
     *
     * @return true if a new frame is ready, otherwise false.
     */
    public final boolean isFrameReady() {
        return this.frameReady;
    }

    public final boolean isSeeking() {
        return this.seeking;
    }

    public final boolean isFastSeek() {
        return this.fastSeek;
    }

    /**
     * Gets the load state from this state holder
     *
     * @return load state
     */
    public final LoadState getLoadState() {
        return (LoadState) this.loadState$delegate.getValue();
    }

    /**
     * Returns the current time of playback
     *
     * @return current time
     */
    public final long getTime() {
        return ((Number) this.timeProvider.get()).longValue();
    }

    /**
     * Returns the latest presentation timestamp in nanoseconds
     *
     * @return presentation timestamp
     */
    public final long getPresentationTimeInNano() {
        return this.presentationTime;
    }

    /**
     * Returns the time of the current requested seek.
     *
     * @return time to seek to
     */
    public final long getSeekTimeInNano() {
        return this.seekTimeNano;
    }

    /**
     * Gets the current selected part of the video stack
     *
     * @return the currently selected part
     */
    public final MediaTrack getVideoPart() {
        return this.videoPart;
    }

    /**
     * Gets the trim settings from the stateHandler
     *
     * @return trim settings
     */
    public final TrimSettings getTrimSettings() {
        return (TrimSettings) this.trimSettings$delegate.getValue();
    }

    /**
     * Returns if the video is playing at the moment or not
     *
     * @return is the video playing or not
     */
    public final boolean isPlaying() {
        return this.playing;
    }

    /**
     * Notify all observers that the player is ready; resets the preview time on the first call
     */
    public final void onReady() {
        // Mask bit 2 replaces the false with the current playing flag, so the clock resumes or
        // pauses at 0 as playback was.
        if (this.firstReady) updatePreviewTimeDefault(this, 0, false, 2, null);
        this.firstReady = false;
        dispatchEvent("VideoState.VIDEO_READY");
    }

    /**
     * Unsets the current video
     */
    public final void unsetVideo() {
        setDurationInNano(-1);
        setVideoPart(null);
    }

    /**
     * Restarts the playback from the beginning
     */
    public final void restartPlayback() {
        // Same rewind as on the first ready, keeping the current play or pause state.
        updatePreviewTimeDefault(this, 0, false, 2, null);
        frameReady = true;
        // Notifies only if the presentation time was not already 0.
        setPresentationTimeInNano(0);
    }

    /**
     * Resets the playback range to the trim range if no range is set
     */
    public final void resetRangeIfUnset() {
        // A rangeEnd of 0 or below counts as unset, including the -1 left by resetRange.
        if (this.rangeEnd <= 0) {
            playbackClock.setRange(getTrimSettings().getClampedStartTime(), getTrimSettings().getClampedEndTime());
        }
    }

    /**
     * Sets the duration of the currently loaded video in nano seconds
     *
     * @param nanoSeconds duration of the currently loaded video in nano seconds
     */
    public final void setDurationInNano(long nanoSeconds) {
        durationNano = nanoSeconds;
    }

    /**
     * Sets whether a new frame is ready for getting displayed.
     */
    public final void setFrameReady(boolean ready) {
        frameReady = ready;
    }

    /**
     * Sets the latest presentation timestamp and notifies on change
     *
     * @param timeInNano the nano second timestamp
     */
    public final void setPresentationTimeInNano(long timeInNano) {
        // Repeating the same timestamp sends no notification.
        if (presentationTime != timeInNano) {
            presentationTime = timeInNano;
            dispatchEvent("VideoState.PRESENTATION_TIME");
        }
    }

    /**
     * Requests to seek to the passed time.
     *
     * @param seekTimeInNanos the time in nano seconds
     */
    public final void setSeekTimeInNano(long seekTimeInNanos) {
        // Unlike the presentation time, every call notifies, even for an unchanged value.
        seekTimeNano = seekTimeInNanos;
        playbackClock.seekTo(seekTimeInNanos);
        dispatchEvent("VideoState.REQUEST_SEEK");
    }

    /**
     * Set which video stack part is currently selected
     *
     * @param part which part of the stack selection should be
     */
    public final void setVideoPart(MediaTrack part) {
        MediaTrack mediaTrack = videoPart;
        if (mediaTrack != null && !Intrinsics.areEqual(mediaTrack, part)) {
            mediaTrack.removeListener(this);
        }
        // The block below runs only when the part actually changes.
        if (!Intrinsics.areEqual(videoPart, part)) {
            videoPart = part;
            if (part != null) {
                // The listener makes later media changes re-apply this part's range through
                // onMediaChanged.
                part.addListener(this);
                onMediaChanged(part);
            } else {
                // With no part, the clock falls back to the full trim range.
                resetRange();
            }
            // Every part change rewinds the clock to 0.
            playbackClock.seekTo(0);
            dispatchEvent("VideoState.VIDEO_SELECTED");
        }
    }

    // Default-argument bridge: bit 1 defaults stopPlaying to true, bit 2 defaults fastSeek to false
    public static void startSeekDefault(VideoState videoState, boolean stopPlaying, boolean fastSeek, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startSeek");
        }
        if ((mask & 1) != 0) {
            stopPlaying = true;
        }
        if ((mask & 2) != 0) {
            fastSeek = false;
        }
        videoState.startSeek(stopPlaying, fastSeek);
    }

    public void startSeek(boolean stopPlaying, boolean fastSeek) {
        // Stopping only the clock leaves playing true, so stopSeek restarts the clock afterwards.
        // stopPlayback clears playing, so the clock stays stopped after the seek.
        if (playing) {
            if (stopPlaying) {
                stopPlayback();
            } else {
                PlaybackClock.stop$default(playbackClock, 0L, 1, null);
            }
        }
        seeking = true;
        this.fastSeek = fastSeek;
        dispatchEvent("VideoState.SEEK_START");
    }

    /**
     * Starts the playback
     */
    public void startPlayback() {
        playing = true;
        playbackClock.start();
        dispatchEvent("VideoState.VIDEO_START");
    }

    public void stopSeek() {
        seeking = false;
        fastSeek = false;
        // Resumes only if playing is still set, that is, if the seek did not stop playback.
        if (playing) {
            playbackClock.start();
        }
        dispatchEvent("VideoState.SEEK_STOP");
    }
}
