/*
 * Zero-argument function that, each time it is invoked, asks the captured state holder for its
 * TrimSettings, so it can serve as a lazy initializer.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

public final class TrimSettingsProvider extends Lambda implements Function0 {
    public final StateHolder $this_lazyStateGet;

    public TrimSettingsProvider(StateHolder stateHolder) {
        // Arity zero for the Kotlin lambda base.
        super(0);
        this.$this_lazyStateGet = stateHolder;
    }

    @Override
    public final StateHolder invoke() {
        return this.$this_lazyStateGet.get(TrimSettings.class);
    }
}
