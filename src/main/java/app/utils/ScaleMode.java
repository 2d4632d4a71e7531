/*
 * Two named scaling options. The enum has no behavior of its own.
 */
package app.utils;

public enum ScaleMode {
    FIT, CENTER
}
