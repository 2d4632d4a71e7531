package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the date as "MM/dd/yyyy", look BOX.
 */
public class SmartDateSticker2 extends SmartDateTimeSticker {
    public SmartDateSticker2(Context context) {
        super(context, "MM/dd/yyyy", Look.BOX);
    }
}
