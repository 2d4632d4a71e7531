package smartsticker;

import android.content.Context;
import android.graphics.Color;

import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker;

/**
 * Smart sticker: the temperature under a cloud icon, no box.
 */
public class SmartWeatherCloudSticker0 extends SmartWeatherSticker {
    public SmartWeatherCloudSticker0(Context context) {
        super(context, Color.WHITE, ui.res.R.drawable.imgly_smart_sticker_weather_cloud, 0, IconAlignment.Top);
    }
}
