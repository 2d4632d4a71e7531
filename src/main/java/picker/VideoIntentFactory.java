package picker;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Intents that ask the system for videos.
 */
public final class VideoIntentFactory {

    private VideoIntentFactory() {
    }

    /**
     * An intent that picks videos from the device's media store; with {@code allowMultiple} the
     * chosen videos arrive in the result's clip data.
     */
    public static Intent createPickIntent(boolean allowMultiple) {
        return new Intent(Intent.ACTION_PICK)
            .setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*"})
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
    }
}
