/*
 * Fetches the VideoState model from the owner's state handler. RoxVideoCompositionOperation passes
 * it to LazyKt.lazy, so the lookup runs on first access rather than at construction.
 */
package ly.img.android.pesdk.backend.operator.rox;

import state.StateHandlerOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

public final class VideoStateProvider extends Lambda implements Function0 {
    public final StateHandlerOwner owner;

    @Override
    public final StateHolder invoke() {
        // The handler is read only when invoke runs.
        return this.owner.getStateHandler().getStateModel(VideoState.class);
    }

    public VideoStateProvider(StateHandlerOwner owner) {
        super(0);
        this.owner = owner;
    }
}
