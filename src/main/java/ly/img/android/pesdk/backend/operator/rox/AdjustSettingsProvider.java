/*
 * Looks up ColorAdjustmentSettings from the owner's state handler; RoxAdjustOperation wraps this
 * in a Kotlin lazy, so the lookup runs on the first getColorAdjustmentSettings call and the result
 * is cached after that.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import state.StateHandlerOwner;

public final class AdjustSettingsProvider extends Lambda implements Function0 {
    public final StateHandlerOwner stateHandler;

    public AdjustSettingsProvider(StateHandlerOwner owner) {
        super(0);
        this.stateHandler = owner;
    }

    @Override
    public final StateHolder invoke() {
        return this.stateHandler.getStateHandler().get(ColorAdjustmentSettings.class);
    }
}
