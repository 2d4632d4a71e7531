/*
 * Renders the current frame of a multi-part video composition into an OpenGL framebuffer texture
 * and keeps an audio player in step with playback. Two decoder textures alternate: the active one
 * shows the current segment, while in preview the inactive one is preloaded with the following
 * segment, and assignSegment swaps them when that segment comes up. While exporting, time comes
 * from a frame counter that onFrameAdvanced moves forward; otherwise it comes from VideoState.
 * State models are fetched lazily through the provider classes, and glSetup, onRelease and
 * onOperatorReleased set up and free decoders, GL resources and audio.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.Matrix;
import android.opengl.GLES20;

import java.util.List;
import java.util.concurrent.locks.Lock;

import app.timeline.MediaTrack;
import app.utils.MathUtilsKt;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.opengl.textures.GlVideoTexture;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData;
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.SaveSettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.NumberUtilsKt;
import ly.img.android.pesdk.utils.SingletonReference;

import rendering.RenderRequest;
import render.dirtyflags.RoxOperation;

public class RoxVideoCompositionOperation extends RoxGlOperation {

    /**
     * Keys handed to the two SetupInit delegates: index 0 for the result texture, index 1 for the
     * part texture pair.
     */
    public static final KProperty<?>[] PROPERTIES = {
            Reflection.property1(new PropertyReference1Impl(RoxVideoCompositionOperation.class, "resultTexture",
                    "getResultTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0)),
            Reflection.property1(new PropertyReference1Impl(RoxVideoCompositionOperation.class, "videoTextureBuffer",
                    "getVideoTextureBuffer()[Lly/img/android/pesdk/backend/operator/rox/RoxVideoCompositionOperation$VideoPartTexture;",
                    0))};

    public final Lazy<StateHolder> loadStateLazy = LazyKt.lazy(new LoadStateProvider(this));

    /**
     * Set once the active part first has a frame; that moment tells VideoState and LoadState the
     * source is ready, and resetInitialized lets it happen again.
     */
    public boolean initialized;

    public long lastRequestedTime;

    /**
     * 0 or 1, indexing the part pair, or -1 after setActiveIndex runs while there are no segments.
     */
    public int activeIndex;


    /**
     * Segment last preloaded into the inactive part, so the preview branch seeks it once instead
     * of on every frame.
     */
    public MediaTrack lastPreviewSegment;

    /**
     * The factory below builds the player and ReleaseAudioPlayerAction frees it; updateAudioState
     * obtains, releases and drives it.
     */
    public final SingletonReference<AudioSourcePlayer> audioPlayer = new SingletonReference<AudioSourcePlayer>(
            null, ReleaseAudioPlayerAction.INSTANCE,
            new Function0<AudioSourcePlayer>() {
                @Override
                public AudioSourcePlayer invoke() {
                    return new AudioSourcePlayer(
                            RoxVideoCompositionOperation.this.getStateHandler(),
                            new AudioCompositionPCMData(RoxVideoCompositionOperation.this.getStateHandler(), false, 2, null),
                            true, true);
                }
            },
            1, null
    );

    public final Lazy<StateHolder> videoStateLazy = LazyKt.lazy(new VideoStateProvider(this));
    public final Lazy<StateHolder> trimSettingsLazy = LazyKt.lazy(new TrimSettingsProvider(this));
    /**
     * Starts as the 1x1 placeholder; doOperation resizes it to each request.
     */
    public final RoxOperation.SetupInit<GlFrameBufferTexture> resultTextureDelegate = new RoxOperation.SetupInit<>(PlaceholderTexture.INSTANCE);
    public final Lazy<StateHolder> editorShowStateLazy = LazyKt.lazy(new EditorShowStateProvider(this));

    /**
     * Presentation time in nanoseconds of the frame being exported, derived from frameCounter and
     * the frame rate.
     */
    public long currentFrameTime;

    public final Lazy<StateHolder> editorSaveStateLazy = LazyKt.lazy(new EditorSaveStateProvider(this));
    public final Lazy<StateHolder> videoCompositionSettingsLazy = LazyKt.lazy(new VideoCompositionSettingsProvider(this));

    // Two part textures: the active one and one that preloads the following part.
    public final RoxOperation.SetupInit<VideoPartTexture[]> videoTextureBufferDelegate = new RoxOperation.SetupInit<>(
            new Function0<VideoPartTexture[]>() {
                @Override
                public VideoPartTexture[] invoke() {
                    VideoPartTexture[] parts = new VideoPartTexture[2];
                    for (int index = 0; index < 2; index++) {
                        parts[index] = new VideoPartTexture();
                    }
                    return parts;
                }
            });

    /**
     * Makes the non-preview branch reload the active part's segment even when it is unchanged;
     * onRelease and resetFrame set it again.
     */
    public boolean needsSeek = true;
    /**
     * Segment last bound to the active part, compared by equality to detect a change of segment.
     */
    public MediaTrack currentSegment;
    /**
     * True once doOperation has a segment to draw; the playback and frame callbacks do nothing
     * while it is false.
     */
    public boolean rendered;
    /**
     * Count of exported frames; onFrameAdvanced turns it into currentFrameTime.
     */
    public int frameCounter;
    public final Lazy<StateHolder> saveSettingsLazy = LazyKt.lazy(new SaveSettingsProvider(this));

    /**
     * Bit 1 of mask replaces startPlayer with false, so a call with mask 1 never asks to start the
     * player; a non-null marker is rejected.
     */
    public static void updateAudioStateDefaults(RoxVideoCompositionOperation operation, boolean startPlayer, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateAudioState");
        } else {
            if ((mask & 1) != 0) {
                startPlayer = false;
            }

            operation.updateAudioState(startPlayer);
        }
    }

    public static final RoxVideoCompositionOperation.VideoPartTexture activePartOf(RoxVideoCompositionOperation operation) {
        return operation.getActivePart();
    }

    /**
     * Precondition: activeIndex is 0 or 1. It is -1 only with no segments, and doOperation returns
     * before reaching parts in that case.
     */
    public final VideoPartTexture getActivePart() {
        return this.getVideoTextureBuffer()[activeIndex];
    }

    public final VideoPartTexture[] getVideoTextureBuffer() {
        return (VideoPartTexture[]) this.videoTextureBufferDelegate.getValue(this, PROPERTIES[1]);
    }

    public final SaveSettings getSaveSettings() {
        return (SaveSettings) this.saveSettingsLazy.getValue();
    }

    public final EditorSaveState getEditorSaveState() {
        return (EditorSaveState) this.editorSaveStateLazy.getValue();
    }

    public final LoadState getLoadState() {
        return (LoadState) this.loadStateLazy.getValue();
    }

    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return this.memoryConsumptionFactor;
    }

    /**
     * With no single video part selected in VideoState, the clamped trim start is the offset; with
     * one selected, the offset is 0.
     */
    public final long getTrimOffset() {
        return getVideoState().getVideoPart() == null ? getTrimSettings().getClampedStartTime() : 0L;
    }

    /**
     * Obtains a player only when asked to start, not headless, not exporting, with no preview
     * requested and with segments present; releases it on a preview request or empty segments; in
     * every other case any existing player is kept.
     */
    public final void updateAudioState(boolean startPlayer) {
        boolean previewRequested = getEditorShowState().isPreviewRequested();

        boolean noSegments = getSegments().isEmpty();

        if (startPlayer && !isHeadlessRendered() && !isExporting() && !previewRequested && !noSegments) {
            this.audioPlayer.obtain();
        } else if (previewRequested || noSegments) {
            SingletonReference.release$default(this.audioPlayer, false, 1, null);
        }

        // Reading and driving the player happen while holding the reference's own lock, so these
        // steps stay together with other users of that lock.
        SingletonReference<AudioSourcePlayer> reference = this.audioPlayer;
        Lock lock = reference.getLock();
        lock.lock();

        try {
            AudioSourcePlayer player = reference.getValueIfExists();

            if (player != null) {
                // Playing and not seeking leads to play, skipped if already playing; seeking leads
                // to pause; anything else, including export, leads to stop.
                if (getVideoState().isPlaying() && !getVideoState().isSeeking() && !isExporting()) {
                    if (!player.isPlaying()) {
                        player.play();
                    }
                } else if (getVideoState().isSeeking()) {
                    player.pause();
                } else {
                    player.stop();
                }
            }
        } finally {
            lock.unlock();
        }

    }

    public final GlFrameBufferTexture getResultTexture() {
        return (GlFrameBufferTexture) this.resultTextureDelegate.getValue(this, PROPERTIES[0]);
    }

    /**
     * Parsed as (activeIndex + 1) & 1: activeIndex 0 gives 1, and 1 gives 0.
     */
    public final VideoPartTexture getInactivePart() {
        return this.getVideoTextureBuffer()[activeIndex + 1 & 1];
    }

    public final TrimSettings getTrimSettings() {
        return (TrimSettings) this.trimSettingsLazy.getValue();
    }

    /**
     * Masking keeps the index at 0 or 1, e.g. 2 becomes 0 and 3 becomes 1, so assignSegment can
     * pass activeIndex + 1 to flip.
     */
    public final void setActiveIndex(int index) {
        activeIndex = getSegments().isEmpty() ? -1 : index & 1;
    }

    /**
     * Falls back in order: 1.0 when the save settings are not video settings, then the export
     * frame rate unless it is -1, then the source's own frame rate, then 60.0 when there is no
     * source or no format info.
     */
    public final double getFrameRate() {
        SaveSettings settings = this.getSaveSettings();
        VideoEditorSaveSettings videoSettings = settings instanceof VideoEditorSaveSettings ? (VideoEditorSaveSettings) settings : null;

        if (videoSettings == null) {
            return 1.0;
        }

        int exportFrameRate = videoSettings.getExportFrameRate2();
        Number rate;
        if (exportFrameRate != -1) {
            rate = exportFrameRate;
        } else {
            VideoSource videoSource = this.getLoadState().getVideoSource();
            double frameRate = 60.0;
            if (videoSource != null) {
                VideoSource.FormatInfo mediaInfo = videoSource.fetchFormatInfo();
                if (mediaInfo != null) {
                    frameRate = mediaInfo.getFrameRate();
                }
            }
            rate = frameRate;
        }

        return rate.doubleValue();
    }

    @Override
    public GlTexture doOperation(RenderRequest requested) {
        // Nothing to compose: clearing rendered keeps the playback and frame callbacks idle.
        if (this.getSegments().isEmpty()) {
            rendered = false;
            return null;
        }

        // Readiness is signalled once, on the first call after the active part has a frame.
        if (!initialized && getActivePart().isFrameAvailable()) {
            initialized = true;

            getVideoState().onReady();
            this.getLoadState().onSourcePreloaded();
        }

        // Non-preview branch: time comes from getPlaybackTime and a frame is rendered into the
        // active part on each call.
        if (!requested.isPreviewMode()) {
            MediaTrack segment = VideoCompositionSettings.getPart$default(this.getVideoCompositionSettings(), this.getPlaybackTime(), 0, false, false, 10, null);
            if (segment != null) {
                rendered = true;
                // needsSeek forces a reload after release or resetFrame even when the segment
                // equals currentSegment.
                if (!Intrinsics.areEqual(segment, this.currentSegment) || needsSeek) {
                    needsSeek = false;
                    this.getActivePart().setSegment(segment);

                    currentSegment = segment;
                }

                // Converts composition time into the segment's own timeline; renderFrame is then
                // asked for one nanosecond before it.
                long partTime = MediaTrack.Defaults.getInternalPresentationTimeInNano$default(segment, this.getPlaybackTime(), false, 2, null);
                boolean isFrameReady = this.getActivePart().renderFrame(partTime - 1L);

                // Segments without video count as ready even when no frame was decoded.
                getVideoState().setFrameReady(isFrameReady || !segment.hasVideo());
                getVideoState().setPresentationTimeInNano(this.currentFrameTime);
            } else {
                getVideoState().setFrameReady(false);
            }
        } else {

            // Preview branch: seeks the decoders instead of rendering a frame, and preloads
            // another segment into the inactive part.
            this.rendered = true;
            MediaTrack part = getVideoState().getVideoPart();

            // Snaps the time to a multiple of 1000 so small differences in the reported time map
            // onto a coarser grid.
            long playbackTime = NumberUtilsKt.snapToMultiple(this.getPlaybackTime(), 1000L);

            MediaTrack currentSegment;

            // A video part selected in VideoState is used directly; otherwise getPart is asked
            // with 0, and finding no segment means nothing is drawn.
            if (part == null) {
                currentSegment = VideoCompositionSettings.getPart$default(
                        this.getVideoCompositionSettings(),
                        playbackTime,
                        0,
                        true,
                        this.getVideoState().isSeeking(),
                        2,
                        null
                );

                if (currentSegment == null) {
                    return null;
                }

            } else {
                currentSegment = part;
            }

            // Without a selected part, the preload target is what getPart returns for 1; when
            // there is none it falls back to the current segment, which turns preloading off
            // below.
            if (part == null) {
                part = this.getVideoCompositionSettings().getPart(playbackTime, 1, true, this.getVideoState().isSeeking());
                if (part == null) {
                    part = currentSegment;
                }
            }

            this.lastRequestedTime = playbackTime;

            // assignSegment either swaps in the inactive part, if it already holds this segment,
            // or loads the segment into the active part.
            if (!Intrinsics.areEqual(currentSegment, this.currentSegment)) {
                this.assignSegment(currentSegment);

                this.currentSegment = currentSegment;
            }

            // Preloads only when the target differs from the segment shown and from the last one
            // preloaded; it seeks to the later of the part's start time and the trim offset mapped
            // into that part.
            if (!Intrinsics.areEqual(currentSegment, part) && !Intrinsics.areEqual(part, this.lastPreviewSegment)) {
                if (!Intrinsics.areEqual(getInactivePart().getSegment(), part)) {
                    getInactivePart().setSegment(part);
                }

                getInactivePart().seekTo(MathUtilsKt.maxLong(part.getStartTime(), MediaTrack.Defaults.getInternalPresentationTimeInNano$default(part, this.getTrimOffset(), false, 2, null)), false);

                this.lastPreviewSegment = part;
            }

            long partTime = MediaTrack.Defaults.getInternalPresentationTimeInNano$default(currentSegment, playbackTime, false, 2, null);

            // The reported time leaves out the trim offset and is snapped to a frame boundary at
            // getFrameRate.
            this.getVideoState().setPresentationTimeInNano(VideoSource.Companion.durationSnapToFrame(playbackTime - this.getTrimOffset(), this.getFrameRate()));

            this.getActivePart().seekTo(partTime, false);

        }

        // Sized to each request; a request 1 pixel wide or tall keeps the result at placeholder
        // size, so the final check returns null.
        this.getResultTexture().setSize(requested.getWidth(), requested.getHeight());
        // Draws unless in preview with no decoded frame yet; in that case the result texture is
        // only bound and unbound.
        if (!requested.isPreviewMode() || this.getActivePart().isFrameAvailable()) {
            FloatRect region = FloatRect.obtain(requested.getRegion());
            TransformMatrix matrix = TransformMatrix.obtain();

            // A rotation of 90 or 270 gives 1, which swaps the part's width and height below; 0 or
            // 180 gives 0.
            int isHalfSpin = (activePartOf(this).getRotation() % 180 != 0) ? 1 : 0;

            FloatRect imageRect = FloatRect.obtainEmpty();

            double s = loadStateOf(this).getImageSize().width;
            double ve = loadStateOf(this).getImageSize().height;

            GlTexture activePart = activePartOf(this);
            // Builds a centered rect from the loaded image size and the part's dimensions, swapped
            // for quarter turns; the matrix maps the crop rect onto it and is then applied to the
            // request region.
            FloatRect buckupImageRect =
                    FloatRect.generateCenteredRect(imageRect, s, ve,
                            isHalfSpin != 0 ? activePart.getHeight() : activePart.getWidth(),
                            isHalfSpin != 0 ? activePartOf(this).getWidth() : activePartOf(this).getHeight(),
                            false);

            matrix.setRectToRect(showStateOf(this).getImageCropRect(), buckupImageRect, Matrix.ScaleToFit.CENTER);
            buckupImageRect.recycle();
            matrix.mapRect(region);
            matrix.recycle();

            GlFrameBufferTexture.drawTexture$default(this.getResultTexture(), this.getActivePart(), region, 0, 0, false, -16777216, 28, null);
            region.recycle();

        } else {

            GlFrameBufferTexture resultTexture = this.getResultTexture();

            try {
                resultTexture.bind(true, 0);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                resultTexture.unbind();
            }

        }

        this.flagAsDirty();
        GlTexture result = this.getResultTexture();

        // A width or height of 1 means the result still has placeholder size, so callers get null
        // instead.
        return result.getWidth() > 1 && result.getHeight() > 1 ? result : null;
    }

    /**
     * Example: exporting with currentFrameTime 2_000_000_000 and clamped trim start 500_000_000
     * gives 2_500_000_000; outside export, VideoState's time is used as is.
     */
    public final long getPlaybackTime() {
        return this.isExporting() ? currentFrameTime + this.getTrimSettings().getClampedStartTime() : this.getVideoState().getTime();
    }

    /**
     * If the wanted segment is already in the inactive part, flipping activeIndex reuses that
     * part; otherwise the segment is loaded into the active part, and a part that already holds it
     * is left alone.
     */
    public final void assignSegment(MediaTrack segment) {
        if (!Intrinsics.areEqual(getActivePart().getSegment(), segment) && Intrinsics.areEqual(this.getInactivePart().getSegment(), segment)) {
            setActiveIndex(activeIndex + 1);
        }

        if (!Intrinsics.areEqual(getActivePart().getSegment(), segment)) {
            getActivePart().setSegment(segment);
        }

    }

    public static final EditorShowState showStateOf(RoxVideoCompositionOperation operation) {
        return operation.getEditorShowState();
    }

    public static final LoadState loadStateOf(RoxVideoCompositionOperation operation) {
        return operation.getLoadState();
    }

    public final VideoCompositionSettings getVideoCompositionSettings() {
        return (VideoCompositionSettings) this.videoCompositionSettingsLazy.getValue();
    }

    @Override
    public void onOperatorReleased() {
        // Nothing is freed while setup is still pending; otherwise audio and both decoders are
        // freed, while GL resources are left to onRelease.
        if (getNeedSetup()) {
            return;
        }

        SingletonReference.release$default(this.audioPlayer, false, 1, null);
        getActivePart().releaseDecoder();
        getInactivePart().releaseDecoder();
    }

    @Override
    public void onRelease() {
        super.onRelease();

        SingletonReference.release$default(this.audioPlayer, false, 1, null);
        getActivePart().releaseGlContext();
        getInactivePart().releaseGlContext();
        // Set so the next non-preview render reloads the segment rather than trusting the released
        // parts.
        needsSeek = true;
    }

    public final VideoState getVideoState() {
        return (VideoState) this.videoStateLazy.getValue();
    }

    public final List<MediaTrack> getSegments() {
        return this.getVideoCompositionSettings().getParts();
    }

    public final boolean isExporting() {
        return this.getEditorSaveState().isExporting();
    }

    public final void resetInitialized() {
        initialized = false;
    }

    public void onPlaybackStopped() {
        // Re-syncs audio with startPlayer forced to false, so no new player is obtained here.
        RoxVideoCompositionOperation.updateAudioStateDefaults(this, false, 1, null);
    }

    public void onPlaybackResumed() {
        if (rendered && !isExporting()) {
            // Passing the active part's own segment back calls setSource again with the same video
            // source; this is skipped before the first render and during export.
            getActivePart().setSegment(getActivePart().getSegment());
            RoxVideoCompositionOperation.updateAudioStateDefaults(this, false, 1, null);
        }

    }


    /**
     * Returned unchanged by getEstimatedMemoryConsumptionFactor.
     */
    public final float memoryConsumptionFactor = 1.0F;

    @Override
    public boolean glSetup() {

        boolean result = super.glSetup();

        // The export clock resumes from VideoState's frame time, and frameCounter becomes that
        // time as a frame count at getFrameRate, so onFrameAdvanced carries on from there.
        long frameTime = this.currentFrameTime = this.getVideoState().getFramePresentationTimeInNano();
        this.frameCounter = VideoSource.Companion.durationInNanoToFrame(frameTime, this.getFrameRate());
        this.getVideoState().setFrameReady(true);
        this.updateAudioState(true);

        return result;

    }



    /**
     * Once the editor is shown, marks the existing frame ready and redraws without a reseek,
     * unless a preview is requested or nothing has rendered yet.
     */
    public void onEditorShown() {
        if (rendered && !getEditorShowState().isPreviewRequested()) {
            needsSeek = false;
            getVideoState().setFrameReady(true);
            this.flagAsDirty();
        }

    }

    public final EditorShowState getEditorShowState() {
        return (EditorShowState) this.editorShowStateLazy.getValue();
    }

    public void onFrameAdvanced() {
        if (!rendered) {
            return;
        }
        // Post-increment: the time is computed for the current count, then the count grows; e.g. a
        // counter of 0 gives time 0 and leaves 1.
        currentFrameTime = VideoSource.Companion.framesDurationInNano(frameCounter++, getFrameRate());
        this.flagAsDirty();
    }

    /**
     * Rewinds the export clock to the first frame and makes the next render reload the segment.
     */
    public void resetFrame() {
        if (!rendered) {
            return;
        }

        frameCounter = 0;
        currentFrameTime = 0L;
        needsSeek = true;
        this.flagAsDirty();
    }


    public void onPlaybackStarted() {
        updateAudioState(true);
        if (rendered && !isExporting()) {
            // Seek time is reset to 0 only after something has rendered and only when not
            // exporting.
            getVideoState().setSeekTimeInNano(0L);
        }


    }

    /**
     * Decoder texture tied to one segment; the operation keeps two of these and alternates between
     * them.
     */
    public final class VideoPartTexture extends GlVideoTexture {
        public MediaTrack segment;

        public VideoPartTexture() {
            super(0, 0, 3, null);
            GlTexture.setFilter$default(this, GLES20.GL_LINEAR, 0, 2, null);
        }

        public final MediaTrack getSegment() {
            return segment;
        }

        /**
         * A null segment is stored, but the texture keeps its current source.
         */
        public final void setSegment(MediaTrack segment) {
            this.segment = segment;

            if (segment != null) {
                setSource(segment.getVideoSource());
            }
        }
    }
}
