package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the time as "HH:mm", look YELLOW.
 */
public class SmartTimeSticker6 extends SmartDateTimeSticker {
    public SmartTimeSticker6(Context context) {
        super(context, "HH:mm", Look.YELLOW);
    }
}
