package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the time as "HH:mm", look KNOCKOUT.
 */
public class SmartTimeSticker4 extends SmartDateTimeSticker {
    public SmartTimeSticker4(Context context) {
        super(context, "HH:mm", Look.KNOCKOUT);
    }
}
