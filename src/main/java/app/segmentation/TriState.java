/*
 * A three-valued answer: not yet known, yes, or no.
 */
package app.segmentation;

public enum TriState {
    UNKNOWN, YES, NO
}
