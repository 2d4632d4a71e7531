/*
 * Wraps a single Uri, which is set directly or parsed from a raw string by ConfigLoader.
 */
package ly.img.android.sdk.config;

import android.net.Uri;

public final class AssetURI {

    public Uri uri;

    public final Uri getUri() {
        return uri;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    public final void parseRaw(String value) {

        this.uri = ConfigLoader.INSTANCE.parseUri(value);

    }
}
