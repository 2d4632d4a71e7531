package ly.img.android.pesdk.utils;

/**
 * The progress of an export: done units out of a total.
 */
public class ProgressCounter {

    private long progress = 0;
    private long total = 0;

    /**
     * @param progress the units done
     * @param of       the units in all
     * @param parts    the parts the units come in; the share counts units only
     */
    public synchronized void update(long progress, long of, long parts) {
        this.progress = progress;
        this.total = of;
    }

    /**
     * @return the share done, from 0 to 1; 0 while no total is known.
     */
    public synchronized float getProgress() {
        return total <= 0 ? 0f : Math.min(1f, Math.max(0f, (float) progress / total));
    }

    public synchronized void reset() {
        progress = 0;
        total = 0;
    }
}
