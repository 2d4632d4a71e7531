package audio;

/**
 * Mixes interleaved 16-bit PCM buffers sample by sample, clipping sums to the 16-bit range.
 */
public class AudioMixer {

    /**
     * The shared mixer.
     */
    public static final AudioMixer DEFAULT = new AudioMixer();

    private AudioMixer() {
    }

    /**
     * Adds src, scaled by level, onto dst: {@code dst[i] = clip(dst[i] + src[i] * level)}. Only
     * the samples both buffers have are touched.
     */
    public void mixInto(short[] dst, short[] src, float level) {
        int count = Math.min(dst.length, src.length);
        if (level == 1f) {
            for (int i = 0; i < count; i++) {
                dst[i] = clip(dst[i] + src[i]);
            }
        } else {
            for (int i = 0; i < count; i++) {
                dst[i] = clip(dst[i] + Math.round(src[i] * level));
            }
        }
    }

    /**
     * Balances two signals into dst: dst holds the base signal and src the one laid over it.
     * A level of -1 keeps only dst, 0 keeps both at full volume and 1 keeps only src; in between,
     * the side the level leans away from is faded linearly:
     * {@code dst[i] = clip(dst[i] * min(1, 1 - level) + src[i] * min(1, 1 + level))}. The level is
     * clamped to -1..1.
     */
    public void mix(short[] dst, short[] src, float level) {
        float balance = Math.max(-1f, Math.min(level, 1f));
        float baseGain = Math.min(1f, 1f - balance);
        float overlayGain = Math.min(1f, 1f + balance);
        int count = Math.min(dst.length, src.length);
        for (int i = 0; i < count; i++) {
            dst[i] = clip(Math.round(dst[i] * baseGain + src[i] * overlayGain));
        }
    }

    private static short clip(int sample) {
        if (sample > Short.MAX_VALUE) {
            return Short.MAX_VALUE;
        }
        if (sample < Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        }
        return (short) sample;
    }

    /**
     * The static members of {@link AudioMixer}, as Kotlin callers reach them.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Kotlin default-argument form of {@link AudioMixer#mixInto(short[], short[], float)}:
         * bit 4 of mask mixes at level 1.
         */
        public static void mixInto$default(AudioMixer mixer, short[] dst, short[] src, float level, int mask, Object marker) {
            mixer.mixInto(dst, src, (mask & 4) != 0 ? 1f : level);
        }
    }
}
