package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the clock time with seconds as "hh:mm:ss a", look YELLOW_KNOCKOUT.
 */
public class SmartTimeClockSticker3 extends SmartDateTimeSticker {
    public SmartTimeClockSticker3(Context context) {
        super(context, "hh:mm:ss a", Look.YELLOW_KNOCKOUT);
    }
}
