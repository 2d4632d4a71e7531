package observable;

import java.util.Set;

/**
 * Registers the random choices of a text design, so that {@code TextLayout.notifyListeners} seeds
 * them all.
 */
public final class Observables {

    private Observables() {
    }

    /**
     * Adds the choice to the listeners and returns it.
     */
    public static <T extends Listener> T observe(T listener, Set<? super T> listeners) {
        listeners.add(listener);
        return listener;
    }
}
