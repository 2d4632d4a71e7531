package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the weekday as "EEEE", look BOX.
 */
public class SmartWeekdaySticker2 extends SmartDateTimeSticker {
    public SmartWeekdaySticker2(Context context) {
        super(context, "EEEE", Look.BOX);
    }
}
