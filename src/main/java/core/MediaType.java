package core;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The kind of media a uri points to, read from its MIME type.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    UNKNOWN;

    /**
     * Reads the MIME type the content resolver reports for the uri, else the one its file
     * extension stands for.
     *
     * @return the kind of media, {@link #UNKNOWN} for a null uri or another type
     */
    public static MediaType fromUri(Uri uri) {
        if (uri == null) {
            return UNKNOWN;
        }
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                mimeType = AppContextProvider.getAppContext().getContentResolver().getType(uri);
            } catch (RuntimeException e) {
                mimeType = null;
            }
        }
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null && !extension.isEmpty()) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
            }
        }
        return fromMimeType(mimeType);
    }

    private static MediaType fromMimeType(String mimeType) {
        if (mimeType == null) {
            return UNKNOWN;
        }
        String type = mimeType.toLowerCase(Locale.ROOT);
        if (type.startsWith("image/")) {
            return IMAGE;
        }
        if (type.startsWith("video/")) {
            return VIDEO;
        }
        if (type.startsWith("audio/")) {
            return AUDIO;
        }
        return UNKNOWN;
    }
}
