package app.timeline;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;

/**
 * One clip on the composition timeline: a trimmed range of a video source placed after the clips
 * before it.
 */
public interface MediaTrack {

    VideoSource getVideoSource();

    AudioSource getAudioSource();

    long getStartTime();

    long getEndTime();

    long getDuration();

    long getInternalPresentationTimeInNano(long in, boolean delta);

    long getPosition();

    void seek(long positionInNano);

    long convertTime(long in);

    long getTimestamp();

    void setPresentationTime(long in);

    void addListener(TimelineListener timelineListener);

    void removeListener(TimelineListener timelineListener);

    boolean isPrepared();

    boolean isPlaying();

    long getFrameTime();

    /**
     * @return whether the source has a video track whose frames can be shown.
     */
    boolean hasVideo();

    final class Defaults {
        // Bit 2 of the mask means the delta argument was omitted and defaults to false.
        public static long getInternalPresentationTimeInNano$default(MediaTrack mediaTrack, long in, boolean delta, int mask, Object handler) {
            if (handler != null) {
                // A non-null handler marks a super call, which this form cannot route, so it
                // throws.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInternalPresentationTimeInNano");
            }
            // Example: mask 3 still has bit 2 set, so delta becomes false; mask 1 keeps the passed
            // delta.
            return mediaTrack.getInternalPresentationTimeInNano(in, (mask & 2) != 0 ? false : delta);
        }
    }
}
