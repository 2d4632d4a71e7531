/*
 * Resolves the SmartStickerConfig for a sticker: invoke asks the owner's state handler for that
 * state model. SmartWeatherSticker passes itself as the owner and wraps this function in a Kotlin
 * lazy value, so the lookup runs on first use.
 */
package ly.img.android.pesdk.backend.sticker_smart;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import state.StateHandlerOwner;

public final class StickerConfigProvider extends Lambda implements Function0 {

    public final StateHandlerOwner owner;

    public StickerConfigProvider(StateHandlerOwner owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final StateHolder invoke() {
        return this.owner.getStateHandler().getStateModel(SmartStickerConfig.class);
    }
}
