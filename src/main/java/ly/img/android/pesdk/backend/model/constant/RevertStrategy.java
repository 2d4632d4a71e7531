package ly.img.android.pesdk.backend.model.constant;

/**
 * How a settings property is saved into a history snapshot and restored from it.
 */
public enum RevertStrategy {
    /** Not part of the history. */
    NONE,
    /** An immutable value, kept as it is. */
    PRIMITIVE,
    /** A mutable value, kept as a clone. */
    CLONE_REVERT,
    /** A value that reverts itself from a clone, see {@link revert.Revertible}. */
    REVERTIBLE_INTERFACE,
    /** A list of settings, kept as each settings' own save state. */
    SETTINGS_LIST_REVERT
}
