package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the date as "d MMM", look KNOCKOUT.
 */
public class SmartDateSticker4 extends SmartDateTimeSticker {
    public SmartDateSticker4(Context context) {
        super(context, "d MMM", Look.KNOCKOUT);
    }
}
