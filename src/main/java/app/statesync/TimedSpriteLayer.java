package app.statesync;

import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;

import ly.img.android.pesdk.backend.layer.base.GlLayerBase;

import state.StateHandler;

import delegates.Lazy;
import delegates.LazyKt;

public abstract class TimedSpriteLayer extends GlLayerBase {
    
    private final SpriteLayerSettings settings;

    @Override
    public boolean isSelectable() {
        // Selectable when enabled or when inside its time range; M() plays no part here.
        return this.isEnabled || this.isInTimeRange();
    }

    @Override
    public boolean shouldDrawLayer() {
        // Drawn when enabled and the video state's M() is true, or when in range. A disabled layer
        // outside its range is neither drawn nor selectable.
        return (this.isEnabled && this.getVideoState().M()) || this.isInTimeRange();
    }

    private final Lazy loadState$delegate;
    private final Lazy videoState$delegate;

    public TimedSpriteLayer(StateHandler stateHandler, SpriteLayerSettings settings) {
        super(stateHandler);
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        Intrinsics.checkNotNullParameter(settings, "settings");
        this.settings = settings;
        // The state holders are looked up through suppliers holding this layer, not during
        // construction.
        this.loadState$delegate = LazyKt.lazy(new TimedSpriteLayer$LoadStateSupplier(this));
        this.videoState$delegate = LazyKt.lazy(new TimedSpriteLayer$VideoStateSupplier(this));
    }

    private final LoadState getLoadState() {
        return (LoadState) this.loadState$delegate.getValue();
    }

    private final VideoState getVideoState() {
        return (VideoState) this.videoState$delegate.getValue();
    }

    /**
     * Inclusive at both ends: s1() = 1000 and a1() = 2000 give true for H() of 1000 or 2000, and
     * false for 2001. If s1() exceeds a1(), this is always false.
     */
    private final boolean isInTimeRange() {
        long startTimeInNano2 = this.settings.s1();
        long endTimeInNano = this.settings.a1();
        long presentationTimeInNano = this.getVideoState().H();
        return startTimeInNano2 <= presentationTimeInNano && presentationTimeInNano <= endTimeInNano;
    }
}
