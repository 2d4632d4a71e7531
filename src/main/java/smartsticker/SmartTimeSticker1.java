package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the time as "h:mm a", look OUTLINE.
 */
public class SmartTimeSticker1 extends SmartDateTimeSticker {
    public SmartTimeSticker1(Context context) {
        super(context, "h:mm a", Look.OUTLINE);
    }
}
