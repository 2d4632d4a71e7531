package app.statesync;

import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;

import ly.img.android.pesdk.backend.layer.base.GlLayerBase;

import state.StateHandler;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class TimedSpriteLayer extends GlLayerBase {
    
    private final SpriteLayerSettings settings;

    @Override
    public boolean isSelectable() {
        // Selectable when enabled or when inside its time range; playback plays no part here.
        return this.isEnabled || this.isInTimeRange();
    }

    @Override
    public boolean shouldDrawLayer() {
        // Drawn when enabled while the video is paused, or when in range. A disabled layer
        // outside its range is neither drawn nor selectable.
        return (this.isEnabled && !this.getVideoState().isPlaying()) || this.isInTimeRange();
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
     * Inclusive at both ends: a start of 1000 and an end of 2000 give true for a presentation time
     * of 1000 or 2000, and false for 2001. If the start exceeds the end, this is always false.
     */
    private final boolean isInTimeRange() {
        long startTimeInNano2 = this.settings.getStartTimeInNano();
        long endTimeInNano = this.settings.getEndTimeInNano();
        long presentationTimeInNano = this.getVideoState().getPresentationTimeInNano();
        return startTimeInNano2 <= presentationTimeInNano && presentationTimeInNano <= endTimeInNano;
    }
}
