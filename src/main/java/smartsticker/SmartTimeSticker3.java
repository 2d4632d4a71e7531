package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the time as "h:mm a", look DARK_BOX.
 */
public class SmartTimeSticker3 extends SmartDateTimeSticker {
    public SmartTimeSticker3(Context context) {
        super(context, "h:mm a", Look.DARK_BOX);
    }
}
