/*
 * Looks up the AssetConfig for a TextLayout on demand: it takes the layout's bound StateHandler
 * and returns that handler's AssetConfig state model, so it throws through requireStateHandler
 * when bindStateHandler was never called.
 */
package app.obvilix;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

import state.StateHandler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
final class AssetConfigGetter extends Lambda<AssetConfig> implements Function0<AssetConfig> {
   final TextLayout textLayout;

    public AssetConfigGetter(TextLayout textLayout) {
        super(0);
        this.textLayout = textLayout;
    }

    @Override
    public AssetConfig invoke() {
        StateHandler stateHandler = this.textLayout.requireStateHandler();
        Object stateModel = stateHandler.getStateModel(AssetConfig.class);
        return (AssetConfig) stateModel;
    }
}
