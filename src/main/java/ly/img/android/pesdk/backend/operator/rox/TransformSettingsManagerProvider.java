/*
 * Zero-argument lambda that, when invoked, fetches the TransformSettings model from the owner's
 * state handler. RoxWatermarkOperation passes itself as the owner and wraps this in a lazy value,
 * so the lookup happens on the first getTransformSettings call.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import state.StateHandlerOwner;

public final class TransformSettingsManagerProvider
extends Lambda implements Function0 {
    public final StateHandlerOwner owner;

    public TransformSettingsManagerProvider(StateHandlerOwner stateOwner) {
        super(0);
        this.owner = stateOwner;
    }

    @Override
    public final StateHolder invoke() {
        return this.owner.getStateHandler().getStateModel(TransformSettings.class);
    }
}
