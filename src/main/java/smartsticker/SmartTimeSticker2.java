package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the time as "HH:mm", look BOX.
 */
public class SmartTimeSticker2 extends SmartDateTimeSticker {
    public SmartTimeSticker2(Context context) {
        super(context, "HH:mm", Look.BOX);
    }
}
