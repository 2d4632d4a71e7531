package smartsticker;

import android.content.Context;
import android.graphics.Color;

import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker;

/**
 * Smart sticker: the temperature beside a cloud icon, on a black box.
 */
public class SmartWeatherCloudSticker2 extends SmartWeatherSticker {
    public SmartWeatherCloudSticker2(Context context) {
        super(context, Color.WHITE, ui.res.R.drawable.imgly_smart_sticker_weather_cloud, Color.BLACK, IconAlignment.Left);
    }
}
