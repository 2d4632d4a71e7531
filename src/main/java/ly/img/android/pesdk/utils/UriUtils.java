package ly.img.android.pesdk.utils;

import android.net.Uri;

import java.io.File;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import state.StateHandler;

/**
 * Turns the uris that pickers and configurations give into uris the editor reads.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * A uri without a scheme is a file path and becomes a file uri; others stay as they are.
     */
    public static Uri resolveUri(StateHandler stateHandler, Uri uri) {
        return uri.getScheme() == null && !android.text.TextUtils.isEmpty(uri.getPath()) ? Uri.fromFile(new File(uri.getPath())) : uri;
    }

    /**
     * The video source with its uri resolved by {@link #resolveUri}.
     */
    public static VideoSource resolveVideoSource(StateHandler stateHandler, VideoSource source) {
        Uri uri = resolveUri(stateHandler, source.getSourceAsUri());
        return uri.equals(source.getSourceAsUri()) ? source : VideoSource.create(uri);
    }
}
