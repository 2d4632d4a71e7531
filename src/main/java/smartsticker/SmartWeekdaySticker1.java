package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the weekday as "EEEE", look OUTLINE.
 */
public class SmartWeekdaySticker1 extends SmartDateTimeSticker {
    public SmartWeekdaySticker1(Context context) {
        super(context, "EEEE", Look.OUTLINE);
    }
}
