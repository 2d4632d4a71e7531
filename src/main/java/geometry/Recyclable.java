package geometry;

/**
 * An object that can be handed back to its pool once it is no longer used. A {@link RectPool}
 * records itself as the parent of every object it tracks.
 */
public interface Recyclable {

    /**
     * Returns this object to its pool. The caller must not use it afterwards.
     */
    void recycle();

    /**
     * Called when the object is recycled, before it is reused. Objects without state to clear keep
     * this empty default.
     */
    default void onRecycle() {
    }

    /**
     * The owner that recycles this object, or null. Objects that do not remember their owner
     * always return null.
     */
    default Recyclable getParent() {
        return null;
    }

    /**
     * Sets the owner that recycles this object. Objects that do not remember their owner ignore
     * it.
     */
    default void setParent(Recyclable parent) {
    }
}
