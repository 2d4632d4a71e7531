/*
 * Returns the TransformSettings held by the owner's state handler; RoxCropMaskOperation caches the
 * result in a Kotlin lazy and reads the mask flags, color and transformed crop rectangle from it
 * on each render.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import state.StateHandlerOwner;

public final class CropMaskTransformProvider extends Lambda implements Function0 {
    public final StateHandlerOwner stateHandler;

    public CropMaskTransformProvider(StateHandlerOwner owner) {
        super(0);
        this.stateHandler = owner;
    }

    @Override
    public final StateHolder invoke() {
        return this.stateHandler.getStateHandler().get(TransformSettings.class);
    }
}
