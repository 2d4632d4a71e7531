/*
 * Runs the export end of the render chain. Each doOperation call does one of four things: it skips
 * preview requests and times when no export is running, it re-queues itself while exports are
 * paused, it advances a video export by one frame, or it renders, encodes and writes a still image
 * in one pass. A video export keeps its muxer, encoders and frame counters in fields between
 * calls, so the steps of one export must come in sequence on the same instance. flagAsDirty is how
 * each step asks to run again. The static paused flag is shared by every instance and set through
 * Companion.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import app.timeline.ImageSize;
import audio.CodecWrapper;
import audio.pipeline.AudioEncoder;
import audio.pipeline.Muxer;
import audio.pipeline.VideoEncoder;

import core.AppContextProvider;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.constant.ExportFormat;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import metadata.MetadataContainer;
import render.dirtyflags.RoxOperation;
import rendering.RenderAnswer;
import rendering.RenderOutput;
import rendering.RenderRequest;
import rendering.RequestBuilder;

/**
 * The last operation of the export chain: it asks the chain for the cropped image at full size
 * (within the maximum texture size), reads it back, encodes it in the export format, keeps the
 * source's EXIF data when the settings say so, writes it to the output Uri and finishes the export.
 * While the source is not fully rendered yet it asks for another frame. A video export renders the
 * trimmed composition frame by frame instead and writes it with its mixed sound into an MP4.
 */
public class RoxSaveOperation extends RoxOperation {

    /**
     * The single instance through which callers pause and resume exports; the flag it writes is
     * static, so it affects every instance at once.
     */
    public static final Companion Companion = new Companion();

    /**
     * volatile, so a write from any thread is seen at the render thread's next read. While it is
     * true, doOperation only re-flags itself dirty and keeps all video state, so an export resumes
     * at the frame where it stopped.
     */
    private static volatile boolean paused = false;

    /** The bits per pixel of the video when the save settings give neither bit rate nor bits per pixel. */
    private static final float DEFAULT_BITS_PER_PIXEL = 0.25f;
    /**
     * In bits per second for the AAC track, which is 128 kbit/s.
     */
    private static final int AUDIO_BIT_RATE = 128000;

    /**
     * Non-null only while a video export is in progress. exportVideoFrame treats null as the
     * signal to set everything up, and it clears this again after the last frame or a failure.
     */
    private Muxer muxer;
    /**
     * For a file Uri this is the output file itself. For any other Uri it is a temporary file that
     * is copied to the output and deleted at the end.
     */
    private File muxerFile;
    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;
    /**
     * Chosen once per export. Both the frame count and each frame's presentation time are derived
     * from it.
     */
    private double frameRate;
    private int frameCount;
    /**
     * The number of frames encoded so far. The export ends once it reaches frameCount.
     */
    private int frameIndex;
    /**
     * Set once the composition has been asked to advance for the current frame. A repeat call
     * while that frame is still rendering then does not skip ahead.
     */
    private boolean frameRequested;

    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return 1f;
    }

    @Override
    public void setup() {
    }

    @Override
    public void doOperation(RenderRequest requested, RenderOutput output) {
        EditorSaveState saveState = getStateHandler().getStateModel(EditorSaveState.class);
        // Preview frames pass through untouched; only a running export triggers saving.
        if (requested.isPreviewMode() || !saveState.isExporting()) {
            return;
        }
        if (paused) {
            flagAsDirty();
            return;
        }
        // A video advances one frame per call. An I/O failure tears down the encoders and muxer
        // before it surfaces as an unchecked exception.
        if (saveState.resolveSaveMode() == ExportFormat.VIDEO_MP4) {
            try {
                exportVideoFrame(saveState);
            } catch (IOException e) {
                releaseVideoExport(saveState.getOutputUri());
                throw new IllegalStateException("Can't write the export to " + saveState.getOutputUri(), e);
            }
            return;
        }
        // A still renders at its own resolution and is shrunk only when its longest side exceeds
        // the GL texture limit. For example, a 6000×4000 crop with a 4096 limit gives scale
        // 4096/6000 ≈ 0.683, about 4096×2731.
        Bitmap result = renderCropped(GlTexture.Companion.getMaxTextureSize(), false);
        // The source has not finished rendering, so retry on a later pass.
        if (result == null) {
            flagAsDirty();
            return;
        }
        try {
            write(result, saveState);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write the export to " + saveState.getOutputUri(), e);
        } finally {
            // The bitmap is recycled whether or not writing succeeded.
            result.recycle();
        }
        // Progress goes straight to complete, because a still is written within a single call.
        getStateHandler().getStateModel(ProgressState.class).updateExportProgress(1, 1, 1);
        saveState.finishExport();
    }

    /**
     * Renders the cropped image with its longest side scaled to maxSide, or to at most maxSide
     * unless upscale is set; null while the source is not fully rendered yet.
     */
    private Bitmap renderCropped(float maxSide, boolean upscale) {
        // getCropRect fills the pooled rect passed in, which goes back to the pool right after the
        // request is built.
        FloatRect cropRect = getStateHandler().getStateModel(TransformSettings.class).getCropRect(FloatRect.obtain());
        float longestSide = Math.max(cropRect.width(), cropRect.height());
        // A zero-sized crop keeps scale 1, which avoids a division by zero.
        float scale = longestSide > 0 ? maxSide / longestSide : 1f;
        // Example: a 1920×1080 crop with maxSide 1280 gives 0.667 either way. With maxSide 3840
        // the scale is 2, which is used only when upscale is set and is otherwise capped at 1.
        RequestBuilder request = RequestBuilder.create().withRegion(cropRect).withScale(upscale ? scale : Math.min(1f, scale)).setPreviewMode(false);
        cropRect.recycle();
        RenderAnswer answer = requestSourceAnswer(request);
        request.close();
        // The answer is closed in both cases, so the bitmap has to be taken out before that.
        Bitmap result = answer.isDone() ? answer.asBitmap() : null;
        answer.close();
        return result;
    }

    /**
     * Renders, encodes and muxes one frame of the trimmed composition, at the frame rate and size
     * of the save settings, with the mixed sound up to its time; after the last frame it ends both
     * tracks, finishes the file and the export.
     */
    private void exportVideoFrame(EditorSaveState saveState) throws IOException {
        VideoEditorSaveSettings saveSettings = getStateHandler().getStateModel(VideoEditorSaveSettings.class);
        TrimSettings trimSettings = getStateHandler().getStateModel(TrimSettings.class);
        long startTime = trimSettings.getClampedStartTime();
        long endTime = trimSettings.getClampedEndTime();
        // First call of an export: pick the frame rate, open the muxer and start both encoders.
        if (muxer == null) {
            int exportFrameRate = saveSettings.getExportFrameRate2();
            VideoSource source = getStateHandler().getStateModel(LoadState.class).getVideoSource();
            VideoSource.FormatInfo info = source != null ? source.fetchFormatInfo() : null;
            // The save settings' rate is used unless it is -1. The fallbacks are the source's own
            // rate, then 60 fps when there is no format info.
            frameRate = exportFrameRate != -1 ? exportFrameRate : info != null ? info.getFrameRate() : 60.0;
            // The number of frames that covers the trimmed span, whose start and end are in
            // nanoseconds.
            frameCount = VideoSource.durationInNanoToFrame(endTime - startTime, frameRate);
            frameIndex = 0;
            Uri output = saveState.getOutputUri();
            // A file Uri is written in place. Any other scheme goes through a file in the default
            // temporary directory.
            muxerFile = "file".equals(output.getScheme()) ? new File(output.getPath()) : File.createTempFile("imgly_", ".mp4");
            muxer = new Muxer(muxerFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, 0);
            ImageSize size = saveSettings.getExportSize2();
            // Clearing the lowest bit rounds each side down to an even number, so 1081 becomes
            // 1080 and 1080 stays 1080.
            int width = size.width & ~1;
            int height = size.height & ~1;
            Float bitsPerPixel = saveSettings.getBitsPerPixel2();
            // An explicit bit rate wins. Otherwise the rate is bits per pixel × width × height ×
            // fps, e.g. 0.25 × 1920 × 1080 × 30 = 15,552,000 bit/s.
            int bitRate = saveSettings.getBitRate2() > 0 ? saveSettings.getBitRate2()
                    : (int) ((bitsPerPixel != null ? bitsPerPixel : DEFAULT_BITS_PER_PIXEL) * width * height * frameRate);
            // The encoder gets the frame rate rounded to a whole number, e.g. 29.97 becomes 30,
            // while frame times below keep the exact rate.
            videoEncoder = new VideoEncoder(muxer, width, height, (int) Math.round(frameRate), bitRate, saveSettings.getIFrameIntervalInSeconds2());
            // The audio track is AAC-LC at the AudioEncoder's default sample rate and channel
            // count.
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, AudioEncoder.DEFAULT_SAMPLE_RATE, AudioEncoder.DEFAULT_CHANNEL_COUNT);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // The audio encoder is bounded by the trim window and reads the sound through the
            // state handler.
            audioEncoder = new AudioEncoder(getStateHandler(), muxer, new CodecWrapper(audioFormat, true), startTime, endTime);
            videoEncoder.start();
            audioEncoder.start();
        }
        if (!frameRequested) {
            // The composition moves on to the next frame's time: the first request gives frame 0.
            getStateHandler().getStateModel(VideoState.class).requestNextFrame();
            frameRequested = true;
        }
        ImageSize size = saveSettings.getExportSize2();
        // Unlike stills, frames are scaled up or down so that their longest side matches the
        // export size.
        Bitmap frame = renderCropped(Math.max(size.width, size.height), true);
        // This frame is not ready yet. frameRequested stays set, so the retry waits for the same
        // frame instead of advancing again.
        if (frame == null) {
            flagAsDirty();
            return;
        }
        frameRequested = false;
        // Times are relative to the trim start: at 30 fps, frame 0 is at 0 and frame 30 at 1 s.
        // The post-increment leaves frameIndex equal to the number of frames done.
        long frameTime = VideoSource.framesDurationInNano(frameIndex++, frameRate);
        videoEncoder.encodeFrame(frame, frameTime);
        frame.recycle();
        // Audio is pushed to the same point on the source timeline, which keeps the two tracks in
        // step.
        audioEncoder.decodeUntil(startTime + frameTime);
        getStateHandler().getStateModel(ProgressState.class).updateExportProgress(frameIndex, frameCount, 1);
        if (frameIndex < frameCount) {
            flagAsDirty();
            return;
        }
        // After the last frame, audio is drained to the trim end and the video stream is ended.
        // The loop then yields until both encoders report done, and only after that are they
        // stopped and released.
        audioEncoder.decodeUntil(endTime);
        videoEncoder.stop();
        while (!videoEncoder.isDone() || !audioEncoder.encoderDone) {
            Thread.yield();
        }
        audioEncoder.stop();
        videoEncoder.release();
        audioEncoder.release();
        // The fields are cleared before the muxer is stopped. If stop fails, releaseVideoExport
        // finds nothing left to release and only removes the temporary file.
        Muxer finished = muxer;
        muxer = null;
        videoEncoder = null;
        audioEncoder = null;
        try {
            finished.stop();
        } catch (IllegalStateException e) {
            throw new IOException("Finishing the video failed", e);
        }
        // A temporary file is copied to the output Uri through the content resolver and then
        // deleted.
        if (!muxerFile.getPath().equals(saveState.getOutputUri().getPath())) {
            try (OutputStream out = AppContextProvider.getAppContext().getContentResolver().openOutputStream(saveState.getOutputUri())) {
                Files.copy(muxerFile.toPath(), out);
            }
            muxerFile.delete();
        }
        saveState.finishExport();
    }

    /** Releases what a failed video export still holds and removes its temporary file. */
    private void releaseVideoExport(Uri output) {
        // The releases are tried in order. A runtime failure ends the rest and is swallowed, and
        // the finally block still resets every field for the next export.
        try {
            if (videoEncoder != null) videoEncoder.release();
            if (audioEncoder != null) audioEncoder.release();
            if (muxer != null) muxer.stop();
        } catch (RuntimeException ignored) {
        } finally {
            muxer = null;
            videoEncoder = null;
            audioEncoder = null;
            frameRequested = false;
            // Only a temporary file is deleted here, never the output file itself.
            if (muxerFile != null && !muxerFile.getPath().equals(output.getPath())) {
                muxerFile.delete();
            }
            muxerFile = null;
        }
    }

    private void write(Bitmap result, EditorSaveState saveState) throws IOException {
        PhotoEditorSaveSettings saveSettings = getStateHandler().getStateModel(PhotoEditorSaveSettings.class);
        // Every save mode other than PNG is encoded as JPEG.
        boolean png = saveState.resolveSaveMode() == ExportFormat.IMAGE_PNG;
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // The encoded image is kept whole in memory so that it can be handed to the EXIF writer as
        // a stream.
        result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, saveSettings.getJpegQuality(), encoded);

        ContentResolver resolver = AppContextProvider.getAppContext().getContentResolver();
        Uri source = getStateHandler().getStateModel(LoadSettings.class).getSource();
        MetadataContainer exif = saveSettings.getExifMode();
        try (OutputStream out = resolver.openOutputStream(saveState.getOutputUri())) {
            // Source EXIF is merged only for JPEG output that has an EXIF mode and a known source.
            // In every other case the encoded bytes go out unchanged.
            InputStream sourceStream = png || exif == null || source == null ? null : resolver.openInputStream(source);
            if (sourceStream != null) {
                try (InputStream in = sourceStream) {
                    exif.writeTo(in, new ByteArrayInputStream(encoded.toByteArray()), out, true);
                }
            } else {
                encoded.writeTo(out);
            }
        }
    }

    /**
     * Holds exports back while the editor is in the background.
     */
    public static final class Companion {
        /**
         * Private, so the static Companion field stays the only instance.
         */
        private Companion() {
        }

        public void pauseExport() {
            // Takes effect at the next doOperation call; a frame already being exported finishes
            // first.
            paused = true;
        }

        public void resumeExport() {
            paused = false;
        }
    }
}
