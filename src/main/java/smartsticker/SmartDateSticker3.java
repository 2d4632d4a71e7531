package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the date as "yyyy-MM-dd", look DARK_BOX.
 */
public class SmartDateSticker3 extends SmartDateTimeSticker {
    public SmartDateSticker3(Context context) {
        super(context, "yyyy-MM-dd", Look.DARK_BOX);
    }
}
