package observable;

import java.util.Random;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntRange;

/**
 * Seeded random numbers for a text design.
 */
public class RandomSource implements Listener {

    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /**
     * Default-argument form: bit 0 of {@code mask} replaces the seed by 0.
     */
    public RandomSource(long seed, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : seed);
    }

    @Override
    public void onChange(long seed) {
        random.setSeed(seed);
    }

    /**
     * @return a number from 0 up to, but not including, {@code bound}
     */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * @return a number of the range, both ends included; the start for an empty range
     */
    public int nextInt(IntRange range) {
        int first = range.getFirst();
        int last = range.getLast();
        if (last <= first) {
            return first;
        }
        return first + random.nextInt(last - first + 1);
    }
}
