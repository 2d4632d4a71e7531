package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the weekday as "EEEE", look RED_BOX.
 */
public class SmartWeekdaySticker5 extends SmartDateTimeSticker {
    public SmartWeekdaySticker5(Context context) {
        super(context, "EEEE", Look.RED_BOX);
    }
}
