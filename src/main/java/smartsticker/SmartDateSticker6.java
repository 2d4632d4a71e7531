package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the date as "EEE, d MMM", look YELLOW.
 */
public class SmartDateSticker6 extends SmartDateTimeSticker {
    public SmartDateSticker6(Context context) {
        super(context, "EEE, d MMM", Look.YELLOW);
    }
}
