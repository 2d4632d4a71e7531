package audio.pipeline;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import audio.CodecWrapper;

/**
 * Encodes the rendered frames of an export into one muxer track. Each frame is fed to the codec
 * as YUV 4:2:0 planar bytes; the codec's output goes to the muxer on the encoder thread of an
 * {@link AudioSourceEncoder}, which drains any codec into its track.
 */
public final class VideoEncoder implements TrackEncoder {

    private static final long INPUT_TIMEOUT_US = 500000L;

    private final CodecWrapper codec;
    private final AudioSourceEncoder output;
    private final int width;
    private final int height;
    private int[] argb;

    /**
     * @param width  the frame width, even
     * @param height the frame height, even
     */
    public VideoEncoder(Muxer muxer, int width, int height, int frameRate, int bitRate, int iFrameIntervalInSeconds) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameIntervalInSeconds);
        this.codec = new CodecWrapper(format, true);
        this.output = new AudioSourceEncoder(muxer, codec.getNative(), 0L, 0L, null, 4 | 8 | 16, null);
        this.width = width;
        this.height = height;
    }

    @Override
    public void start() {
        output.start();
    }

    /**
     * Queues one frame, scaled to the track's size, to be shown at the given time.
     */
    public void encodeFrame(Bitmap frame, long presentationTimeInNano) {
        Bitmap scaled = frame.getWidth() == width && frame.getHeight() == height ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
        if (argb == null) {
            argb = new int[width * height];
        }
        scaled.getPixels(argb, 0, width, 0, 0, width, height);
        if (scaled != frame) {
            scaled.recycle();
        }
        int index;
        while ((index = codec.dequeueInputBuffer(INPUT_TIMEOUT_US)) < 0) {
            Thread.yield();
        }
        ByteBuffer buffer = codec.getNative().getInputBuffer(index);
        buffer.clear();
        int size = width * height;
        int u = size;
        int v = size + size / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = argb[y * width + x];
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                buffer.put(y * width + x, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if ((y & 1) == 0 && (x & 1) == 0) {
                    buffer.put(u++, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    buffer.put(v++, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
        codec.queueInputBuffer(index, 0, size * 3 / 2, presentationTimeInNano / 1000L, 0);
    }

    /**
     * Ends the input; the track ends once the codec has put out the rest.
     */
    @Override
    public void stop() {
        codec.signalEndOfInputStream();
    }

    /**
     * Whether the end of the stream has reached the muxer.
     */
    public boolean isDone() {
        return output.done;
    }

    @Override
    public void release() {
        output.release();
    }
}
