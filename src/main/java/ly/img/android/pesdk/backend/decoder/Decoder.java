package ly.img.android.pesdk.backend.decoder;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Decoder helpers shared by the sources.
 */
public final class Decoder {

    private Decoder() {
    }

    /**
     * The android.resource:// Uri of a resource: package, type and entry name, as
     * {@link ContentResolver#openInputStream} reads it.
     */
    public static Uri resourceToUri(Resources resources, int resourceId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resourceId))
                .appendPath(resources.getResourceTypeName(resourceId))
                .appendPath(resources.getResourceEntryName(resourceId))
                .build();
    }
}
