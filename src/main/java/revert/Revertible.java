package revert;

/**
 * A settings value that restores itself from a value saved in the history.
 */
public interface Revertible {
    void revert(Object savedValue);
}
