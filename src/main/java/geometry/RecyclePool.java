package geometry;

/**
 * Hands out {@link RectPool} recycling scopes through a static method, for callers that cannot
 * reach {@code RectPool.Companion} (in Kotlin the name resolves to the nested class).
 */
public final class RecyclePool {

    private RecyclePool() {
    }

    /**
     * @return an empty scope; recycle it when the objects it tracks are no longer used
     */
    public static RectPool obtain() {
        return RectPool.Companion.obtain();
    }
}
