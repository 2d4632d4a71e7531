package common;

import android.content.Intent;

/**
 * Intents that open the system's picker for media on the device.
 */
public final class PickerIntents {

    private PickerIntents() {
    }

    /**
     * @return a new pick intent without data or type; the caller sets the collection to pick from
     * and the accepted MIME types
     * @param allowMultiple whether the user may pick several items at once
     */
    public static Intent create(boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
