package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the clock time with seconds as "hh:mm:ss a", look BOX.
 */
public class SmartTimeClockSticker1 extends SmartDateTimeSticker {
    public SmartTimeClockSticker1(Context context) {
        super(context, "hh:mm:ss a", Look.BOX);
    }
}
