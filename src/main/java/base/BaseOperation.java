package base;

/**
 * Base of the render operations: something that holds GL resources between renders.
 */
public abstract class BaseOperation {

    /**
     * Called when the GL context goes away; the operation sets itself up again on its next render.
     */
    public void onRelease() {
    }
}
