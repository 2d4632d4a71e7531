package ly.img.android.pesdk.backend.decoder.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import java.io.Closeable;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import app.timeline.ImageSize;
import core.AppContextProvider;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ly.img.android.pesdk.backend.decoder.VideoSource;

/**
 * Makes thumbnail bitmaps of video frames on one shared background thread. Users
 * {@link #acquire()} the shared generator and {@link #release()} it when done; the thread runs
 * while it has users. Requests are served in order; a request closed before it is served is
 * skipped and its callback is not called.
 */
public final class VideoThumbnailGenerator {

    private static final String TAG = "VideoThumbnailGenerator";
    private static final long IDLE_RELEASE_MS = 3000L;

    private static final Object SHARED_LOCK = new Object();
    private static VideoThumbnailGenerator shared;

    private final LinkedBlockingDeque<FrameRequest> queue = new LinkedBlockingDeque<>();
    private int users;
    private Worker worker;

    private VideoThumbnailGenerator() {
    }

    /**
     * The shared generator, counted as used once more; starts its thread for the first user.
     */
    public static VideoThumbnailGenerator acquire() {
        synchronized (SHARED_LOCK) {
            if (shared == null) {
                shared = new VideoThumbnailGenerator();
            }
            VideoThumbnailGenerator generator = shared;
            if (generator.users++ == 0) {
                generator.worker = new Worker(generator.queue);
                generator.worker.start();
            }
            return generator;
        }
    }

    /**
     * Gives up one use. When the last user leaves, the thread stops and open requests are dropped.
     */
    public void release() {
        synchronized (SHARED_LOCK) {
            if (users == 0) {
                return;
            }
            if (--users == 0) {
                Worker stopping = worker;
                worker = null;
                if (stopping != null) {
                    stopping.quit();
                }
                FrameRequest request;
                while ((request = queue.poll()) != null) {
                    request.closed = true;
                }
            }
        }
    }

    /**
     * Asks for the frame of a video at a time, scaled to cover {@code width x height} pixels with
     * its aspect ratio kept. The callback gets the request with its result (null when the frame
     * cannot be read) on the generator's thread.
     *
     * @param payload  a value handed back unchanged in the request
     * @return the request; closing it cancels it if it has not been served yet
     */
    public Closeable requestThumbnail(VideoSource videoSource, long timeInNanoseconds, int width, int height,
                                      long payload, Function1<? super FrameRequest, Unit> callback) {
        FrameRequest request = new FrameRequest(this, videoSource, timeInNanoseconds, width, height, payload, callback);
        synchronized (SHARED_LOCK) {
            if (users == 0) {
                request.closed = true;
            } else {
                queue.add(request);
            }
        }
        return request;
    }

    /**
     * One requested frame, handed to the callback once served.
     */
    public static final class FrameRequest implements Closeable {
        private final VideoThumbnailGenerator generator;
        private final VideoSource videoSource;
        private final long timeInNanoseconds;
        private final int width;
        private final int height;
        private final long payload;
        private final Function1<? super FrameRequest, Unit> callback;
        private volatile Bitmap result;
        volatile boolean closed;

        FrameRequest(VideoThumbnailGenerator generator, VideoSource videoSource, long timeInNanoseconds,
                     int width, int height, long payload, Function1<? super FrameRequest, Unit> callback) {
            this.generator = generator;
            this.videoSource = videoSource;
            this.timeInNanoseconds = timeInNanoseconds;
            this.width = width;
            this.height = height;
            this.payload = payload;
            this.callback = callback;
        }

        public VideoSource getVideoSource() {
            return videoSource;
        }

        public long getTimeInNanoseconds() {
            return timeInNanoseconds;
        }

        public long getPayload() {
            return payload;
        }

        /**
         * The frame, or null before it is served or when it could not be read.
         */
        public Bitmap getResult() {
            return result;
        }

        @Override
        public void close() {
            closed = true;
            generator.queue.remove(this);
        }
    }

    /**
     * The thread that serves the requests. It keeps a retriever open on the last video it read
     * from, and frees it when the video changes, after a while without requests and when it stops.
     */
    private static final class Worker extends Thread {
        private final LinkedBlockingDeque<FrameRequest> queue;
        private volatile boolean running = true;

        private MediaMetadataRetriever retriever;
        private VideoSource retrieverSource;
        private ImageSize retrieverFrameSize;

        Worker(LinkedBlockingDeque<FrameRequest> queue) {
            super(TAG);
            this.queue = queue;
            setDaemon(true);
        }

        void quit() {
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            try {
                while (running) {
                    FrameRequest request;
                    try {
                        request = queue.poll(IDLE_RELEASE_MS, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        break;
                    }
                    if (request == null) {
                        closeRetriever();
                        continue;
                    }
                    if (request.closed) {
                        continue;
                    }
                    request.result = readFrame(request);
                    if (!request.closed && running) {
                        try {
                            request.callback.invoke(request);
                        } catch (RuntimeException e) {
                            Log.e(TAG, "Thumbnail callback failed", e);
                        }
                    }
                }
            } finally {
                closeRetriever();
            }
        }

        private Bitmap readFrame(FrameRequest request) {
            MediaMetadataRetriever current = retrieverFor(request.videoSource);
            if (current == null) {
                return null;
            }
            long timeUs = Math.max(0L, request.timeInNanoseconds / 1000L);
            int coverWidth = request.width;
            int coverHeight = request.height;
            ImageSize frameSize = retrieverFrameSize;
            if (frameSize != null && frameSize.width > 0 && frameSize.height > 0 && coverWidth > 0 && coverHeight > 0) {
                float scale = Math.max((float) coverWidth / frameSize.width, (float) coverHeight / frameSize.height);
                coverWidth = Math.max(1, Math.round(frameSize.width * scale));
                coverHeight = Math.max(1, Math.round(frameSize.height * scale));
            }
            try {
                Bitmap frame = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && coverWidth > 0 && coverHeight > 0) {
                    frame = current.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST,
                            coverWidth, coverHeight);
                }
                if (frame == null) {
                    frame = current.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (frame != null) {
                        frame = scaleToCover(frame, request.width, request.height);
                    }
                }
                return frame;
            } catch (RuntimeException e) {
                return null;
            }
        }

        private MediaMetadataRetriever retrieverFor(VideoSource source) {
            if (retriever != null && source.equals(retrieverSource)) {
                return retriever;
            }
            closeRetriever();
            if (source.getSourceType() == VideoSource.SOURCE_TYPE.EMPTY) {
                return null;
            }
            MediaMetadataRetriever opened = new MediaMetadataRetriever();
            try {
                Context context = AppContextProvider.getAppContext();
                opened.setDataSource(context, source.getSourceAsUri());
            } catch (RuntimeException e) {
                release(opened);
                return null;
            }
            retriever = opened;
            retrieverSource = source;
            VideoSource.FormatInfo info = source.fetchFormatInfo();
            retrieverFrameSize = info == null ? null : info.getRotatedSize();
            return opened;
        }

        private void closeRetriever() {
            if (retriever != null) {
                release(retriever);
                retriever = null;
                retrieverSource = null;
                retrieverFrameSize = null;
            }
        }

        private static void release(MediaMetadataRetriever retriever) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        /**
         * Scales a frame down so that it still covers the requested size with its aspect ratio
         * kept; a frame that is not larger, or a request without a size, is kept as it is.
         */
        private static Bitmap scaleToCover(Bitmap frame, int width, int height) {
            if (width <= 0 || height <= 0 || frame.getWidth() <= 0 || frame.getHeight() <= 0) {
                return frame;
            }
            float scale = Math.max((float) width / frame.getWidth(), (float) height / frame.getHeight());
            if (scale >= 1f) {
                return frame;
            }
            int scaledWidth = Math.max(1, Math.round(frame.getWidth() * scale));
            int scaledHeight = Math.max(1, Math.round(frame.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(frame, scaledWidth, scaledHeight, true);
            if (scaled != frame) {
                frame.recycle();
            }
            return scaled;
        }
    }
}
