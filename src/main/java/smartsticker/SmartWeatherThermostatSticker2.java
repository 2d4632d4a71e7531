package smartsticker;

import android.content.Context;
import android.graphics.Color;

import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker;

/**
 * Smart sticker: the temperature under a thermostat icon, on a red box.
 */
public class SmartWeatherThermostatSticker2 extends SmartWeatherSticker {
    public SmartWeatherThermostatSticker2(Context context) {
        super(context, Color.WHITE, ui.res.R.drawable.imgly_smart_sticker_weather_thermostat, 0xFFE53935, IconAlignment.Top);
    }
}
