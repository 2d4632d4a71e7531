package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the time as "HH:mm", look PLAIN.
 */
public class SmartTimeSticker0 extends SmartDateTimeSticker {
    public SmartTimeSticker0(Context context) {
        super(context, "HH:mm", Look.PLAIN);
    }
}
