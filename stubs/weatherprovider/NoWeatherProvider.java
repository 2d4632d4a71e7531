// Stand-in for a weather provider that fetches the weather from a server: there is no network
// here, so it fetches nothing and reports no weather data.
package weatherprovider;

import text.sticker.StateHandlerHolder;

/**
 * Weather provider that never has weather: weather stickers show no temperature, in Celsius.
 */
public class NoWeatherProvider extends StateHandlerHolder {

    public NoWeatherProvider() {
    }

    @Override
    public void startUpdates() {
    }

    @Override
    public void stopUpdates() {
    }

    @Override
    public StateHandlerHolder.WeatherData getWeatherData() {
        return null;
    }

    @Override
    public StateHandlerHolder.TemperatureUnit getTemperatureUnit() {
        return StateHandlerHolder.TemperatureUnit.Celsius;
    }
}
