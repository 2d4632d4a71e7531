package observable;

import java.util.Random;

/**
 * A seeded random yes or no of a text design.
 */
public class BooleanPicker implements Listener {

    private final Random random = new Random(0L);

    @Override
    public void onChange(long seed) {
        random.setSeed(seed);
    }

    /**
     * @return true or false, at random
     */
    public boolean pick() {
        return random.nextBoolean();
    }
}
