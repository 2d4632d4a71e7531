package operator;

/**
 * Something that runs render operations and holds them between frames.
 */
public abstract class Operator {

    /**
     * Called when the operator is bound again to its editor, e.g. after a configuration change.
     */
    public void onRebound() {
    }

    /**
     * Called when the operator's GL resources go away.
     */
    public void onRelease() {
    }
}
