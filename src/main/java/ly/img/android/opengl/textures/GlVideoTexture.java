package ly.img.android.opengl.textures;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

import app.timeline.ImageSize;
import core.AppContextProvider;
import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.pesdk.backend.decoder.VideoSource;

/**
 * An external (GL_TEXTURE_EXTERNAL_OES) texture that shows frames of a video. The video track of
 * its {@link VideoSource} is decoded with MediaExtractor and MediaCodec on a thread of its own onto
 * a SurfaceTexture of this texture; the GL thread asks for the frame of a time with
 * {@link #seekTo(long, boolean)} or {@link #renderFrame(long)} and the texture shows it once it is
 * latched. The frame at a time is the last frame whose presentation time is not after it (the
 * first frame for times before it).
 * <p>
 * The texture holds the frames as decoded, unrotated: {@link #getWidth()} and {@link #getHeight()}
 * are the decoded frame size, and {@link #getRotation()} tells how far they have to be turned
 * clockwise to be shown upright.
 */
public class GlVideoTexture extends GlTexture {

    private static final String TAG = "GlVideoTexture";
    /** How long a waiting call waits for a frame the decoder rendered to reach the SurfaceTexture. */
    private static final long FRAME_ARRIVAL_TIMEOUT_MS = 100L;
    /** How long a waiting call waits for the decoder to reach the requested time. */
    private static final long DECODE_TIMEOUT_MS = 5000L;

    private static Handler frameListenerHandler;

    private final FrameCounter frames = new FrameCounter();

    private volatile VideoSource source;
    private volatile int rotation;
    private volatile VideoDecoder decoder;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private long latchedRendered;
    private long latchedArrived;
    private boolean hasFrame;

    /**
     * A texture of the given size, which the frames of a source replace.
     */
    public GlVideoTexture(int width, int height) {
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    /**
     * Kotlin default-argument form: mask bits 1 and 2 leave out the width and the height (1).
     */
    public GlVideoTexture(int width, int height, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 1 : width, (mask & 2) != 0 ? 1 : height);
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    /**
     * Shows the given video. A new source stops the decoding of the old one; its size and
     * rotation are taken from the source's format at once, and {@link #isFrameAvailable()} stays
     * false until a frame of it is shown. Setting the current source again keeps the decoder, and
     * only restarts one that failed.
     */
    public void setSource(VideoSource source) {
        if (source != null && source.equals(this.source)) {
            VideoDecoder current = decoder;
            if (current != null && current.hasFailed()) {
                releaseDecoder();
            }
            return;
        }
        releaseDecoder();
        this.source = source;
        hasFrame = false;
        rotation = 0;
        if (source == null) {
            return;
        }
        VideoSource.FormatInfo info = source.fetchFormatInfo();
        if (info != null) {
            rotation = info.getRotation();
            ImageSize shown = info.getRotatedSize();
            boolean turned = rotation % 180 != 0;
            int frameWidth = turned ? shown.height : shown.width;
            int frameHeight = turned ? shown.width : shown.height;
            if (frameWidth > 0 && frameHeight > 0) {
                width = frameWidth;
                height = frameHeight;
            }
        }
    }

    /**
     * The source shown, or null.
     */
    public VideoSource getSource() {
        return source;
    }

    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) with which the frames are shown upright.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * True once the texture shows a frame of the current source. Latches a newly decoded frame
     * first, so it has to run on the GL thread.
     */
    public boolean isFrameAvailable() {
        latchFrame(false);
        return hasFrame;
    }

    /**
     * Asks for the frame at a time of the video, in nanoseconds from its start, and shows the
     * newest decoded frame. Without waiting the decoder works towards the time in the background
     * (playback and scrubbing call this for every frame); with waiting the call returns once the
     * frame of that time is shown, or the decoder gave up. Runs on the GL thread.
     */
    public void seekTo(long timeInNano, boolean wait) {
        VideoDecoder current = obtainDecoder();
        if (current == null) {
            return;
        }
        long request = current.request(Math.floorDiv(timeInNano, 1000L));
        if (wait) {
            current.awaitRequest(request, DECODE_TIMEOUT_MS);
        }
        latchFrame(wait);
    }

    /**
     * Shows the frame at a time of the video, in nanoseconds from its start, waiting for the
     * decoder. Runs on the GL thread.
     *
     * @return true when the texture shows the frame of that time (the last frame for times after
     * the end); false without a source, a GL context or a working decoder
     */
    public boolean renderFrame(long timeInNano) {
        VideoDecoder current = obtainDecoder();
        if (current == null) {
            return false;
        }
        long request = current.request(Math.floorDiv(timeInNano, 1000L));
        boolean reached = current.awaitRequest(request, DECODE_TIMEOUT_MS);
        latchFrame(true);
        return reached && hasFrame && current.hasRenderedFrame();
    }

    /**
     * Stops decoding and frees the decoder; the texture keeps showing its frame. The next request
     * opens the source again.
     */
    public void releaseDecoder() {
        VideoDecoder current = decoder;
        decoder = null;
        if (current != null) {
            current.close();
        }
    }

    /**
     * Frees the decoder, the SurfaceTexture and the GL texture. Runs on the GL thread; everything
     * is made again on the next request.
     */
    @Override
    public void releaseGlContext() {
        releaseDecoder();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        hasFrame = false;
        frames.reset();
        latchedRendered = 0L;
        latchedArrived = 0L;
        super.releaseGlContext();
    }

    @Override
    protected void onBound() {
        latchFrame(false);
    }

    private VideoDecoder obtainDecoder() {
        VideoSource current = source;
        if (current == null || current.getSourceType() == VideoSource.SOURCE_TYPE.EMPTY) {
            return null;
        }
        if (surface == null && !createSurface()) {
            return null;
        }
        VideoDecoder running = decoder;
        if (running == null) {
            running = new VideoDecoder(current.getSourceAsUri(), surface, frames);
            decoder = running;
            running.start();
        }
        return running;
    }

    private boolean createSurface() {
        if (!hasCurrentContext()) {
            return false;
        }
        int name = obtainTextureId();
        if (name == 0) {
            return false;
        }
        try {
            SurfaceTexture created = new SurfaceTexture(name);
            created.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture texture) {
                    frames.onArrived();
                }
            }, frameListenerHandler());
            surfaceTexture = created;
            surface = new Surface(created);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot create the video surface", e);
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            return false;
        }
    }

    /**
     * The handler of the thread on which all video textures hear of arrived frames, so that the
     * news does not depend on the GL thread or the main thread being free.
     */
    private static Handler frameListenerHandler() {
        synchronized (GlVideoTexture.class) {
            if (frameListenerHandler == null) {
                HandlerThread thread = new HandlerThread("GlVideoTexture frames");
                thread.setDaemon(true);
                thread.start();
                frameListenerHandler = new Handler(thread.getLooper());
            }
            return frameListenerHandler;
        }
    }

    /**
     * Updates the texture to the newest frame the decoder rendered. Without waiting this happens
     * only once the frame reached the SurfaceTexture (or should have long since); with waiting it
     * waits a little for it.
     */
    private void latchFrame(boolean wait) {
        SurfaceTexture texture = surfaceTexture;
        if (texture == null || !hasCurrentContext()) {
            return;
        }
        long rendered;
        long arrived;
        synchronized (frames) {
            rendered = frames.rendered;
            if (rendered == latchedRendered) {
                return;
            }
            if (wait) {
                long deadline = SystemClock.uptimeMillis() + FRAME_ARRIVAL_TIMEOUT_MS;
                long left;
                while (frames.arrived < frames.rendered && (left = deadline - SystemClock.uptimeMillis()) > 0) {
                    try {
                        frames.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } else if (frames.arrived <= latchedArrived
                    && SystemClock.uptimeMillis() - frames.renderedAt < FRAME_ARRIVAL_TIMEOUT_MS) {
                return;
            }
            rendered = frames.rendered;
            arrived = frames.arrived;
        }
        try {
            texture.updateTexImage();
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot latch the video frame", e);
            return;
        }
        latchedRendered = rendered;
        latchedArrived = arrived;
        VideoDecoder current = decoder;
        if (current != null && current.hasRenderedFrame()) {
            hasFrame = true;
            int frameWidth = current.frameWidth;
            int frameHeight = current.frameHeight;
            if (frameWidth > 0 && frameHeight > 0) {
                width = frameWidth;
                height = frameHeight;
            }
        }
    }

    /**
     * Counts the frames rendered onto the surface and those that reached the SurfaceTexture.
     */
    private static final class FrameCounter {
        long rendered;
        long arrived;
        long renderedAt;

        synchronized void onRendered() {
            rendered++;
            renderedAt = SystemClock.uptimeMillis();
            notifyAll();
        }

        synchronized void onArrived() {
            arrived++;
            notifyAll();
        }

        synchronized void reset() {
            rendered = 0L;
            arrived = 0L;
            renderedAt = 0L;
        }
    }

    /**
     * Decodes the video track of a Uri onto a surface, on a thread of its own. The GL thread sets a
     * target time; the thread decodes towards it, rendering only the frame of that time: it holds
     * the newest decoded frame back until the next one shows whether it is the last one not after
     * the target. Going back in time, or far ahead, seeks the extractor to the sync frame before
     * the target.
     */
    private static final class VideoDecoder implements Runnable {
        private static final long NONE = Long.MIN_VALUE;
        private static final long CODEC_TIMEOUT_US = 10_000L;
        private static final long SEEK_AHEAD_US = 1_500_000L;
        private static final int MAX_INPUTS_PER_STEP = 4;
        /** Empty output dequeues in a row after which a codec that gives no more output counts as ended. */
        private static final int MAX_IDLE_DEQUEUES = 200;

        private final Uri uri;
        private final Surface surface;
        private final FrameCounter frames;
        private final Thread thread;

        private final Object lock = new Object();
        private long targetUs = NONE;
        private long requestCount;
        private long reachedCount;
        private boolean seekPending;
        private long seekBaseUs;
        private long renderedUs = NONE;
        private long heldUs = NONE;
        private boolean everRendered;
        private boolean closed;
        private boolean failed;

        volatile int frameWidth;
        volatile int frameHeight;

        private MediaExtractor extractor;
        private MediaCodec codec;
        private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        private int heldIndex = -1;
        private boolean inputDone;
        private boolean outputDone;
        private int idleDequeues;

        VideoDecoder(Uri uri, Surface surface, FrameCounter frames) {
            this.uri = uri;
            this.surface = surface;
            this.frames = frames;
            this.thread = new Thread(this, "GlVideoTexture decoder");
            thread.setDaemon(true);
        }

        void start() {
            thread.start();
        }

        boolean hasFailed() {
            synchronized (lock) {
                return failed;
            }
        }

        boolean hasRenderedFrame() {
            synchronized (lock) {
                return everRendered;
            }
        }

        /**
         * Sets the target time and returns the number of the request, for
         * {@link #awaitRequest}.
         */
        long request(long timeUs) {
            synchronized (lock) {
                if (timeUs == targetUs && requestCount > 0) {
                    return requestCount;
                }
                targetUs = timeUs;
                requestCount++;
                boolean backwards = renderedUs != NONE ? timeUs < renderedUs : timeUs < Math.max(seekBaseUs, heldUs);
                long position = Math.max(seekBaseUs, Math.max(renderedUs, heldUs));
                if (backwards || timeUs - position > SEEK_AHEAD_US) {
                    seekPending = true;
                    seekBaseUs = timeUs;
                    renderedUs = NONE;
                    heldUs = NONE;
                }
                lock.notifyAll();
                return requestCount;
            }
        }

        /**
         * Waits until the decoder reached the given request (or a later one).
         *
         * @return false when it failed, was closed or the time ran out first
         */
        boolean awaitRequest(long request, long timeoutMs) {
            long deadline = SystemClock.uptimeMillis() + timeoutMs;
            synchronized (lock) {
                long left;
                while (reachedCount < request && !failed && !closed
                        && (left = deadline - SystemClock.uptimeMillis()) > 0) {
                    try {
                        lock.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                return reachedCount >= request;
            }
        }

        /**
         * Stops the thread, which frees the codec and the extractor; waits a moment for it.
         */
        void close() {
            synchronized (lock) {
                closed = true;
                lock.notifyAll();
            }
            if (Thread.currentThread() != thread) {
                try {
                    thread.join(500L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            try {
                if (open()) {
                    decodeLoop();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Video decoding failed", e);
                fail();
            } finally {
                freeCodec();
            }
        }

        private boolean open() {
            MediaExtractor opened = new MediaExtractor();
            extractor = opened;
            MediaFormat format = null;
            try {
                opened.setDataSource(AppContextProvider.getAppContext(), uri, null);
                for (int i = 0, count = opened.getTrackCount(); i < count; i++) {
                    MediaFormat track = opened.getTrackFormat(i);
                    String mime = track.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("video/")) {
                        opened.selectTrack(i);
                        format = track;
                        break;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "Cannot open " + uri, e);
            }
            if (format == null) {
                fail();
                return false;
            }
            updateFrameSize(format);
            try {
                codec = createDecoder(format);
                codec.configure(format, surface, null, 0);
                codec.start();
            } catch (Exception e) {
                Log.w(TAG, "No video decoder for " + format, e);
                fail();
                return false;
            }
            return true;
        }

        private static MediaCodec createDecoder(MediaFormat format) throws Exception {
            String name = null;
            try {
                name = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format);
            } catch (RuntimeException ignored) {
            }
            return name != null
                    ? MediaCodec.createByCodecName(name)
                    : MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        }

        private void decodeLoop() {
            while (true) {
                long target;
                long request;
                boolean seek;
                long seekUs;
                boolean nothingRendered;
                synchronized (lock) {
                    while (!closed && !seekPending && reachedCount == requestCount) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            closed = true;
                        }
                    }
                    if (closed) {
                        return;
                    }
                    seek = seekPending;
                    seekPending = false;
                    seekUs = seekBaseUs;
                    target = targetUs;
                    request = requestCount;
                    nothingRendered = renderedUs == NONE;
                }
                if (seek) {
                    seekTo(seekUs);
                    nothingRendered = true;
                }
                step(target, request, nothingRendered);
            }
        }

        private void seekTo(long timeUs) {
            if (heldIndex >= 0) {
                codec.releaseOutputBuffer(heldIndex, false);
                heldIndex = -1;
            }
            codec.flush();
            extractor.seekTo(Math.max(timeUs, 0L), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            inputDone = false;
            outputDone = false;
            idleDequeues = 0;
        }

        /**
         * One step towards the target: decides with the held frame, or decodes one more.
         */
        private void step(long target, long request, boolean nothingRendered) {
            if (heldIndex >= 0) {
                long held = info.presentationTimeUs;
                if (held > target) {
                    if (nothingRendered) {
                        renderHeld();
                    }
                    reached(request);
                    return;
                }
                if (outputDone) {
                    renderHeld();
                    reached(request);
                    return;
                }
            } else if (outputDone) {
                reached(request);
                return;
            }
            if (!inputDone) {
                queueInput();
            }
            dequeueOutput(target);
        }

        private void queueInput() {
            for (int i = 0; i < MAX_INPUTS_PER_STEP && !inputDone; i++) {
                int index = codec.dequeueInputBuffer(0L);
                if (index < 0) {
                    return;
                }
                ByteBuffer buffer = codec.getInputBuffer(index);
                int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }
        }

        private void dequeueOutput(long target) {
            MediaCodec.BufferInfo next = new MediaCodec.BufferInfo();
            int index = codec.dequeueOutputBuffer(next, CODEC_TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                updateFrameSize(codec.getOutputFormat());
                return;
            }
            if (index < 0) {
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER && ++idleDequeues > MAX_IDLE_DEQUEUES && inputDone) {
                    outputDone = true;
                }
                return;
            }
            idleDequeues = 0;
            boolean end = (next.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            if (end) {
                outputDone = true;
            }
            if (next.size <= 0) {
                codec.releaseOutputBuffer(index, false);
                return;
            }
            if (heldIndex >= 0) {
                if (next.presentationTimeUs <= target) {
                    codec.releaseOutputBuffer(heldIndex, false);
                    heldIndex = -1;
                } else {
                    renderHeld();
                }
            }
            heldIndex = index;
            info.set(next.offset, next.size, next.presentationTimeUs, next.flags);
            synchronized (lock) {
                if (!seekPending) {
                    heldUs = next.presentationTimeUs;
                }
            }
        }

        private void renderHeld() {
            long time = info.presentationTimeUs;
            codec.releaseOutputBuffer(heldIndex, true);
            heldIndex = -1;
            synchronized (lock) {
                everRendered = true;
                if (!seekPending) {
                    renderedUs = time;
                    heldUs = NONE;
                }
            }
            frames.onRendered();
        }

        private void reached(long request) {
            synchronized (lock) {
                if (request == requestCount && !seekPending) {
                    reachedCount = request;
                    lock.notifyAll();
                }
            }
        }

        private void updateFrameSize(MediaFormat format) {
            int frameWidth = intOf(format, MediaFormat.KEY_WIDTH);
            int frameHeight = intOf(format, MediaFormat.KEY_HEIGHT);
            if (format.containsKey("crop-right") && format.containsKey("crop-left")) {
                frameWidth = intOf(format, "crop-right") - intOf(format, "crop-left") + 1;
            }
            if (format.containsKey("crop-bottom") && format.containsKey("crop-top")) {
                frameHeight = intOf(format, "crop-bottom") - intOf(format, "crop-top") + 1;
            }
            if (frameWidth > 0 && frameHeight > 0) {
                this.frameWidth = frameWidth;
                this.frameHeight = frameHeight;
            }
        }

        private static int intOf(MediaFormat format, String key) {
            try {
                return format.containsKey(key) ? format.getInteger(key) : 0;
            } catch (RuntimeException e) {
                return 0;
            }
        }

        private void fail() {
            synchronized (lock) {
                failed = true;
                lock.notifyAll();
            }
        }

        private void freeCodec() {
            MediaCodec current = codec;
            codec = null;
            if (current != null) {
                try {
                    current.stop();
                } catch (RuntimeException ignored) {
                }
                current.release();
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        }
    }
}
