/*
 * Both flags are mutable statics defaulting to true, so the shared instance's getters reflect any
 * global change.
 */
package app.timeline;

public final class FeatureFlags {
    public static final FeatureFlags instance = new FeatureFlags();
    public static boolean enabled = true;
    public static boolean ready = true;

    public final boolean isReady() {
        return ready;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
