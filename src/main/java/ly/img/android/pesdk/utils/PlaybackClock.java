package ly.img.android.pesdk.utils;

/**
 * The clock of the video preview: a playback time in nanoseconds on the composition timeline that
 * advances with {@link System#nanoTime()} while started and stands still while stopped.
 * <p>
 * Times are held inside a range. Below the range start the clock reads the start. A running clock
 * that passes the range end loops back to the start; a stopped clock stays at the end. An end at or
 * before the start leaves the range open upwards.
 */
public class PlaybackClock {

    private long rangeStart = 0L;
    private long rangeEnd = -1L;

    /** Playback time at {@link #anchorSystemTime} while running, the shown time while stopped. */
    private long anchorTime = 0L;
    private long anchorSystemTime = System.nanoTime();
    private boolean running = false;

    /**
     * The current playback time in nanoseconds, inside the range.
     */
    public synchronized long getTime() {
        return fit(rawTime(System.nanoTime()), running);
    }

    /**
     * Lets the clock advance from the time it shows. A clock stopped at the range end starts over
     * from the range start.
     */
    public synchronized void start() {
        if (!running) {
            anchorTime = fit(anchorTime, true);
            anchorSystemTime = System.nanoTime();
            running = true;
        }
    }

    /**
     * Stops the clock at the time it showed at the given moment of {@link System#nanoTime()}.
     */
    public synchronized void stop(long systemTimeInNano) {
        if (running) {
            anchorTime = fit(rawTime(systemTimeInNano), true);
            running = false;
        }
    }

    /**
     * Kotlin default-argument form of {@link #stop(long)}: bit 1 of {@code mask} set stops at the
     * current moment.
     */
    public static void stop$default(PlaybackClock clock, long systemTimeInNano, int mask, Object marker) {
        if ((mask & 1) != 0) {
            systemTimeInNano = System.nanoTime();
        }
        clock.stop(systemTimeInNano);
    }

    /**
     * Jumps to a playback time; a running clock goes on from there.
     */
    public synchronized void seekTo(long timeInNano) {
        anchorTime = timeInNano;
        anchorSystemTime = System.nanoTime();
    }

    /**
     * Jumps to a playback time and runs from there.
     */
    public synchronized void startAt(long timeInNano) {
        anchorTime = timeInNano;
        anchorSystemTime = System.nanoTime();
        running = true;
    }

    /**
     * Stops the clock at a playback time.
     */
    public synchronized void pauseAt(long timeInNano) {
        anchorTime = timeInNano;
        anchorSystemTime = System.nanoTime();
        running = false;
    }

    /**
     * Sets the range the clock plays in. The time shown so far is kept as a timeline time and is
     * then held inside the new range.
     */
    public synchronized void setRange(long startInNano, long endInNano) {
        long now = System.nanoTime();
        anchorTime = fit(rawTime(now), running);
        anchorSystemTime = now;
        rangeStart = startInNano;
        rangeEnd = endInNano;
    }

    private long rawTime(long systemTimeInNano) {
        return running ? anchorTime + (systemTimeInNano - anchorSystemTime) : anchorTime;
    }

    private long fit(long time, boolean loop) {
        if (time < rangeStart) {
            return rangeStart;
        }
        if (rangeEnd <= rangeStart || time < rangeEnd) {
            return time;
        }
        return loop ? rangeStart + (time - rangeStart) % (rangeEnd - rangeStart) : rangeEnd;
    }
}
