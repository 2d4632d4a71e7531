package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the clock time with seconds as "HH:mm:ss", look KNOCKOUT.
 */
public class SmartTimeClockSticker2 extends SmartDateTimeSticker {
    public SmartTimeClockSticker2(Context context) {
        super(context, "HH:mm:ss", Look.KNOCKOUT);
    }
}
