package ly.img.android.pesdk.backend.layer.base;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import org.jetbrains.annotations.NotNull;

import state.StateHandlerOwner;

/**
 * Supplies the EditorShowState holder from the owner's state handler for a lazy, so the lookup
 * happens on first access only.
 */
public final class ShowStateProvider extends Lambda<StateHolder> implements Function0<StateHolder> {
    public final StateHandlerOwner receiver;

    public ShowStateProvider(StateHandlerOwner stateHandlerOwner) {
        super(0);
        this.receiver = stateHandlerOwner;
    }

    @NotNull
    @Override
    public final StateHolder invoke() {
        return this.receiver.getStateHandler().getStateModel(EditorShowState.class);
    }
}
