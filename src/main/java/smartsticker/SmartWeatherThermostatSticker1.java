package smartsticker;

import android.content.Context;
import android.graphics.Color;

import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker;

/**
 * Smart sticker: the temperature beside a thermostat icon, on a white box.
 */
public class SmartWeatherThermostatSticker1 extends SmartWeatherSticker {
    public SmartWeatherThermostatSticker1(Context context) {
        super(context, Color.BLACK, ui.res.R.drawable.imgly_smart_sticker_weather_thermostat, Color.WHITE, IconAlignment.Left);
    }
}
