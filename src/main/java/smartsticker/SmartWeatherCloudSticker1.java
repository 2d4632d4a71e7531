package smartsticker;

import android.content.Context;
import android.graphics.Color;

import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker;

/**
 * Smart sticker: the temperature under a cloud icon, on a white box.
 */
public class SmartWeatherCloudSticker1 extends SmartWeatherSticker {
    public SmartWeatherCloudSticker1(Context context) {
        super(context, Color.BLACK, ui.res.R.drawable.imgly_smart_sticker_weather_cloud, Color.WHITE, IconAlignment.Top);
    }
}
