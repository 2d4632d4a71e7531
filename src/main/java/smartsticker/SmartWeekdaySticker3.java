package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the weekday as "EEEE", look DARK_BOX.
 */
public class SmartWeekdaySticker3 extends SmartDateTimeSticker {
    public SmartWeekdaySticker3(Context context) {
        super(context, "EEEE", Look.DARK_BOX);
    }
}
