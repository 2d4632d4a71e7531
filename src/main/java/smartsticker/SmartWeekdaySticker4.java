package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the weekday as "EEEE", look KNOCKOUT.
 */
public class SmartWeekdaySticker4 extends SmartDateTimeSticker {
    public SmartWeekdaySticker4(Context context) {
        super(context, "EEEE", Look.KNOCKOUT);
    }
}
