/*
 * Singleton that gives indexed access to the device's codecs through a lazily built
 * MediaCodecList. The codec info array is read once and cached, and the count is taken from that
 * same array, so get and getCodecCount agree for as long as the process runs.
 */
package ly.img.android.pesdk.backend.decoder.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wrapper for MediaCodecList
 */
public final class MediaCodecListCompat {
    public static final MediaCodecListCompat INSTANCE = new MediaCodecListCompat();
    /**
     * Argument 0 equals MediaCodecList.REGULAR_CODECS.
     */
    private static final Lazy mediaCodecList$delegate = LazyKt.lazy(() -> new MediaCodecList(0));
    private static final Lazy mediaCodecCache$delegate = LazyKt.lazy(() -> INSTANCE.getMediaCodecList().getCodecInfos());
    private static final Lazy codecCount$delegate = LazyKt.lazy(() -> INSTANCE.getMediaCodecCache().length);

    private MediaCodecListCompat() {
    }

    final MediaCodecList getMediaCodecList() {
        return (MediaCodecList) mediaCodecList$delegate.getValue();
    }

    final MediaCodecInfo[] getMediaCodecCache() {
        return (MediaCodecInfo[]) mediaCodecCache$delegate.getValue();
    }

    /**
     * Indexes outside 0 to getCodecCount() minus one throw ArrayIndexOutOfBoundsException.
     */
    public final MediaCodecInfo get(int index) {
        MediaCodecInfo mediaCodecInfo = getMediaCodecCache()[index];
        Intrinsics.checkNotNullExpressionValue(mediaCodecInfo, "mediaCodecCache[index]");
        return mediaCodecInfo;
    }

    public final int getCodecCount() {
        return ((Number) codecCount$delegate.getValue()).intValue();
    }
}
