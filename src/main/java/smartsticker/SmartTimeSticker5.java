package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the time as "h:mm a", look RED_BOX.
 */
public class SmartTimeSticker5 extends SmartDateTimeSticker {
    public SmartTimeSticker5(Context context) {
        super(context, "h:mm a", Look.RED_BOX);
    }
}
