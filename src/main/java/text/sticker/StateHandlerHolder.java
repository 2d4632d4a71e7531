package text.sticker;

import state.StateHandler;

/**
 * stateHandler stays null until setStateHandler is called. Subclasses supply the layout info and
 * the drawable.
 */
public abstract class StateHandlerHolder {
    public static final Companion Companion = new Companion();

    public StateHandler stateHandler;

    public abstract void refresh();

    public abstract void reset();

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

    public abstract StateHandlerHolder.LayoutInfo getLayoutInfo();

    public abstract TextStickerDrawable getTextDrawable();

    public final void setStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public static final class LayoutInfo {
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
