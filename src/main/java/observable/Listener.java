package observable;

/**
 * A random choice of a text design that is made again, from a new seed, each time the design is
 * laid out for a layer.
 */
public interface Listener {

    /**
     * Starts the choices over from the seed, so the same seed gives the same choices.
     */
    void onChange(long seed);
}
