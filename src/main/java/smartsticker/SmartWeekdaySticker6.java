package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the weekday as "EEEE", look YELLOW.
 */
public class SmartWeekdaySticker6 extends SmartDateTimeSticker {
    public SmartWeekdaySticker6(Context context) {
        super(context, "EEEE", Look.YELLOW);
    }
}
