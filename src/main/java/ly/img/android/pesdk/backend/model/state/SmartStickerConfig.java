/*
 * The provider class is a setting. The provider object comes from a lazy factory that builds it
 * from that class and hands it the state handler, and startWeatherUpdates and stopWeatherUpdates
 * both go through that object. reloadWeatherStickers walks the layer list under its read lock and
 * queues a refresh on the worker thread for each image sticker whose source uses the provider
 * named "WeatherProvider".
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.statesync.ImageStickerGlLayer;
import asset.StickerAsset;
import controller.ImageRectController;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.ResettableLazy;
import ly.img.android.pesdk.utils.ThreadUtils;

import text.sticker.StateHandlerHolder;
import weatherprovider.NoWeatherProvider;

/**
 * Settings of the smart stickers: which weather provider the weather stickers take their data
 * from. The provider is made on first use, started and stopped with the editor, and the weather
 * stickers are drawn again when it reports new weather ("SmartStickerConfig.WEATHER_PROVIDER_UPDATE").
 */
public class SmartStickerConfig extends ImglySettings {
    /**
     * This is the same object as weatherProviderLazy; the constructor assigns both fields the one
     * ResettableLazy.
     */
    public final ResettableLazy<StateHandlerHolder> weatherProviderFactory;
    public final ResettableLazy<StateHandlerHolder> weatherProviderLazy;
    public final SettingItem weatherProviderClassDelegate;

    /**
     * Single entry, used at index 0 by the class accessor.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(SmartStickerConfig.class, "weatherProviderClassValue", "getWeatherProviderClassValue()Ljava/lang/Class;", 0)),
    };

    public static final Companion Companion = new Companion(null);

    public static final Parcelable.Creator<SmartStickerConfig> CREATOR = new Parcelable.Creator<SmartStickerConfig>() {
        @Override
        public SmartStickerConfig createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new SmartStickerConfig(source);
        }

        @Override
        public SmartStickerConfig[] newArray(int size) {
            return new SmartStickerConfig[size];
        }
    };

    public static final Class accessGetWeatherProviderClass(SmartStickerConfig config) {
        return config.getWeatherProviderClass();
    }

    /**
     * Defaults to {@link NoWeatherProvider}, which has no weather. A replacement needs a
     * no-argument constructor for newInstance().
     */
    public final Class<? extends StateHandlerHolder> getWeatherProviderClass() {
        return (Class) this.weatherProviderClassDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    public final void setWeatherProviderClass(Class<? extends StateHandlerHolder> weatherProviderClass) {
        // The factory reads this class only when it runs, not when the config is built.
        this.weatherProviderClassDelegate.setValue(this, delegatedProperties[0], weatherProviderClass);
    }


    public final StateHandlerHolder getWeatherProvider() {
        // The factory may run here. It returns null when the class setting is null, and an error
        // thrown by newInstance propagates from this call.
        return this.weatherProviderLazy.getValue();
    }

    public final void reloadWeatherStickers() {
        StateHolder stateModel = this.getStateModel(LayerListSettings.class);
        Intrinsics.checkNotNullExpressionValue(stateModel, "getStateModel(LayerListSettings::class.java)");
        LayerListSettings layerListSettings = (LayerListSettings) stateModel;
        // The read lock is held for the whole scan and released in finally, even if the loop
        // throws.
        layerListSettings.lockRead();

        try {
            List<AbsLayerSettings> layerSettingsList = layerListSettings.getLayerList();
            Intrinsics.checkNotNullExpressionValue(layerSettingsList, "this.layerSettingsList");

            for (AbsLayerSettings layerSettings : layerSettingsList) {
                // Layers that are not image stickers, or that have no sticker config, are skipped.
                ImageStickerLayerSettings stickerSettings = layerSettings instanceof ImageStickerLayerSettings ? (ImageStickerLayerSettings) layerSettings : null;
                StickerAsset sticker = stickerSettings != null ? stickerSettings.getStickerConfig() : null;
                if (sticker != null && sticker.getImageSource().hasProvider("WeatherProvider")) {
                    // Each reload is handed to the worker instead of being called inline during
                    // the scan.
                    final ImageStickerLayerSettings weatherSticker = stickerSettings;
                    ThreadUtils.getWorker().addTask(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the task runs, so the one current at that
                            // time is refreshed. If it is not an ImageStickerGlLayer, nothing
                            // happens.
                            ImageRectController layer = weatherSticker.getCurrentListener();
                            if (layer instanceof ImageStickerGlLayer) {
                                ((ImageStickerGlLayer) layer).refresh();
                            }
                        }
                    });
                }
            }
        } finally {
            layerListSettings.unlockRead();
        }

    }

    public final void startWeatherUpdates() {
        StateHandlerHolder provider = this.getWeatherProvider();
        // The provider is null when the class setting is null, and then there is nothing to start.
        if (provider != null) {
            provider.startUpdates();
        }
    }



    public final void stopWeatherUpdates() {
        StateHandlerHolder provider = this.getWeatherProvider();
        if (provider != null) {
            provider.stopUpdates();
        }

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public SmartStickerConfig() {
        // Mask 1 makes the three-argument constructor pass a null Parcel.
        this(null, 1, null);
    }

    public SmartStickerConfig(Parcel in) {
        super(in);
        this.weatherProviderClassDelegate = new PropertyDelegate<>(NoWeatherProvider.class, Class.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        this.weatherProviderFactory = new ResettableLazy<>(new Function0<StateHandlerHolder>() {
            @Override
            public StateHandlerHolder invoke() {
                try {
                    Class providerClass = SmartStickerConfig.accessGetWeatherProviderClass(SmartStickerConfig.this);
                    StateHandlerHolder provider = null;
                    if (providerClass != null) {
                        // newInstance needs an accessible no-argument constructor. The state
                        // handler is set before the provider is returned, so the factory never
                        // hands out a provider without one.
                        StateHandlerHolder instance = (StateHandlerHolder) providerClass.newInstance();
                        if (instance != null) {
                            instance.setStateHandler(SmartStickerConfig.this.getStateHandler());
                            provider = instance;
                        }
                    }

                    return provider;
                } catch (Throwable thrown) {
                    // rethrow never returns. Its RuntimeException return type only lets this line
                    // be a throw statement.
                    throw rethrow(thrown);
                }
            }

            // Passes checked exceptions from newInstance() on unchanged.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so the original throwable, checked or
                // not, is thrown as it is.
                throw (T) thrown;
            }
        });
        this.weatherProviderLazy = this.weatherProviderFactory;
    }

    public SmartStickerConfig(Parcel in, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : in);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
