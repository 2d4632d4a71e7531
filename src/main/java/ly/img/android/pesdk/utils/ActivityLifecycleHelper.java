package ly.img.android.pesdk.utils;

/**
 * Tells interested parts of the editor (players, recorders, sensors) that the editor activity
 * went to the background, so they can stop work that needs a visible screen. Listeners are held
 * weakly.
 */
public final class ActivityLifecycleHelper {

    private static final ActivityLifecycleHelper INSTANCE = new ActivityLifecycleHelper();

    private final WeakCallSet<Listener> listeners = new WeakCallSet<>();

    private ActivityLifecycleHelper() {
    }

    public static ActivityLifecycleHelper getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.addCallback(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Called by the editor activity from its onPause; every listener gets {@link Listener#onPause()}.
     */
    public void onPause() {
        for (Listener listener : listeners) {
            listener.onPause();
        }
    }

    /**
     * Told when the editor activity pauses.
     */
    public interface Listener {
        void onPause();
    }
}
