package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the weekday as "EEEE", look PLAIN.
 */
public class SmartWeekdaySticker0 extends SmartDateTimeSticker {
    public SmartWeekdaySticker0(Context context) {
        super(context, "EEEE", Look.PLAIN);
    }
}
