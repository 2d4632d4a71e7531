/*
 * Supplies a Kotlin zero-argument function that looks up the VideoState model from an owner's
 * state handler, so a caller can resolve it lazily.
 */
package ly.img.android.pesdk.backend.layer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import state.StateHandlerOwner;

public final class VideoStateProvider extends Lambda<StateHolder> implements Function0<StateHolder> {
    public final StateHandlerOwner receiver;

    public VideoStateProvider(StateHandlerOwner stateHandlerOwner) {
        // Arity 0 matches Function0; the owner's handler is read only when invoke runs, not at
        // construction.
        super(0);
        this.receiver = stateHandlerOwner;
    }

    @Override
    public final StateHolder invoke() {
        return this.receiver.getStateHandler().getStateModel(VideoState.class);
    }
}
