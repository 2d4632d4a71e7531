package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the clock time with seconds as "HH:mm:ss", look DARK_BOX.
 */
public class SmartTimeClockSticker0 extends SmartDateTimeSticker {
    public SmartTimeClockSticker0(Context context) {
        super(context, "HH:mm:ss", Look.DARK_BOX);
    }
}
