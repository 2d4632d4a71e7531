package smartsticker;

import android.content.Context;

/**
 * Smart sticker: the date as "d MMMM yyyy", look OUTLINE.
 */
public class SmartDateSticker1 extends SmartDateTimeSticker {
    public SmartDateSticker1(Context context) {
        super(context, "d MMMM yyyy", Look.OUTLINE);
    }
}
