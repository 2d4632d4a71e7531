package smartsticker;

import android.content.Context;
import android.graphics.Color;

import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker;

/**
 * Smart sticker: the temperature beside a thermostat icon, no box.
 */
public class SmartWeatherThermostatSticker0 extends SmartWeatherSticker {
    public SmartWeatherThermostatSticker0(Context context) {
        super(context, Color.WHITE, ui.res.R.drawable.imgly_smart_sticker_weather_thermostat, 0, IconAlignment.Left);
    }
}
