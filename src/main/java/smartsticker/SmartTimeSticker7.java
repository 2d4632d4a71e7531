package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the time as "h:mm a", look YELLOW_KNOCKOUT.
 */
public class SmartTimeSticker7 extends SmartDateTimeSticker {
    public SmartTimeSticker7(Context context) {
        super(context, "h:mm a", Look.YELLOW_KNOCKOUT);
    }
}
