package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the date as "MMMM yyyy", look RED_BOX.
 */
public class SmartDateSticker5 extends SmartDateTimeSticker {
    public SmartDateSticker5(Context context) {
        super(context, "MMMM yyyy", Look.RED_BOX);
    }
}
