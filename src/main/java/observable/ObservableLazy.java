package observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * A seeded random pick from a set of options that is built on first use, such as the fonts of a
 * text design.
 *
 * @param <T> the option type
 */
public class ObservableLazy<T> implements Listener {

    private final Lazy<T[]> options;
    private final RandomSource random = new RandomSource(0L);

    public ObservableLazy(Function0<T[]> options) {
        this.options = LazyKt.lazy(options);
    }

    @Override
    public void onChange(long seed) {
        random.onChange(seed);
    }

    /**
     * @return one of the options, chosen at random
     * @throws IllegalStateException when there are no options
     */
    public T get() {
        T[] values = options.getValue();
        if (values.length == 0) {
            throw new IllegalStateException("Nothing to pick from");
        }
        return values[random.nextInt(values.length)];
    }
}
