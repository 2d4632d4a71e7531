package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the date as "dd.MM.yyyy", look PLAIN.
 */
public class SmartDateSticker0 extends SmartDateTimeSticker {
    public SmartDateSticker0(Context context) {
        super(context, "dd.MM.yyyy", Look.PLAIN);
    }
}
