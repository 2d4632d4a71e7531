package text.sticker;

import state.StateHandler;

/**
 * Base class of the weather provider that the smart weather stickers take their data from.
 * SmartStickerConfig makes one instance of the configured subclass through its no-argument
 * constructor, binds it to the editor's state handler, and starts and stops its updates as the
 * editor is resumed and paused. stateHandler stays null until setStateHandler is called.
 */
public abstract class StateHandlerHolder {
    public static final Companion Companion = new Companion();

    public StateHandler stateHandler;

    /**
     * The editor is shown: the provider may start fetching the weather.
     */
    public abstract void startUpdates();

    /**
     * The editor is paused: the provider stops fetching.
     */
    public abstract void stopUpdates();

    public enum TemperatureUnit {
        Fahrenheit {
        },
        Celsius {
        },
        Kelvin {
        };

        TemperatureUnit() {
        }
    }

    /**
     * @return the latest weather the provider has, or null while it has none
     */
    public abstract StateHandlerHolder.WeatherData getWeatherData();

    /**
     * @return the unit the weather stickers show temperatures in
     */
    public abstract StateHandlerHolder.TemperatureUnit getTemperatureUnit();

    public final void setStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    /**
     * The weather a provider reports.
     */
    public static final class WeatherData {
        private final float temperature;

        /**
         * @param temperature the temperature in the unit that the provider's getTemperatureUnit names
         */
        public WeatherData(float temperature) {
            this.temperature = temperature;
        }

        public float getTemperature() {
            return temperature;
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
