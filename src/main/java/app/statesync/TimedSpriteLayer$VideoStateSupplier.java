/*
 * A zero-argument Kotlin function that fetches the VideoState model from the owner's state
 * handler. TimedSpriteLayer wraps it in LazyKt.lazy, so the lookup runs on first access.
 */
package app.statesync;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import state.StateHandlerOwner;

public final class TimedSpriteLayer$VideoStateSupplier extends Lambda implements Function0 {
    public final StateHandlerOwner owner;

    public TimedSpriteLayer$VideoStateSupplier(StateHandlerOwner owner) {
        // Passes arity 0, matching Function0.
        super(0);
        this.owner = owner;
    }

    @Override
    public final StateHolder invoke() {
        return this.owner.getStateHandler().getStateModel(VideoState.class);
    }
}
