package app.ui.config;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

import state.StateContext;
import app.obvilix.CelebrateObviLix;
import obvilix.ClassicObviLix;
import app.obvilix.CondensedObviLix;
import obvilix.ElegantObviLix;
import obvilix.FramedObviLix;
import app.obvilix.LightObviLix;
import app.obvilix.MaskedObviLix;
import obvilix.MinimalObviLix;
import obvilix.ModernObviLix;
import obvilix.MonoObviLix;
import app.obvilix.MultilineObviLix;
import obvilix.OutlineObviLix;
import obvilix.RegularObviLix;
import app.obvilix.RotatedObviLix;
import app.obvilix.SunshineObviLix;
import obvilix.WideObviLix;
import textdesignextra.SoftObviLix;
import textdesignextra.StackedObviLix;

/**
 * Passes every text design to the AssetConfig model of a state context.
 */
public class EffectConfigSetup {

    public static void registerEffects(StateContext stateContext) {
        // Eighteen new design instances per call, passed in this order with Regular first. Soft
        // and Stacked come from the textdesignextra package, and the others from obvilix or
        // app.obvilix.
        stateContext.getStateModel(AssetConfig.class).putAssets(new RegularObviLix(), new CondensedObviLix(), new LightObviLix(), new SoftObviLix(), new CelebrateObviLix(), new ClassicObviLix(), new ElegantObviLix(), new FramedObviLix(),
                new MaskedObviLix(), new MinimalObviLix(), new ModernObviLix(), new MonoObviLix(), new MultilineObviLix(), new OutlineObviLix(), new RotatedObviLix(), new SunshineObviLix(),
                new StackedObviLix(),new WideObviLix());
    }
}
