/*
 * Stands in for another settings object by remembering only its class, which findLayerSettings
 * resolves to the live model in a given state context. It is never available and never dirty, and
 * it has no name. Its createListener returns null, so getOrCreateListener falls back to the no-op
 * controller. The class is written to a Parcel after the base fields.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

import controller.ImageRectController;

import state.StateContext;

public class AbsStaticLayerReferance extends AbsLayerSettings {

    public static final Parcelable.Creator<AbsStaticLayerReferance> CREATOR = new Parcelable.Creator<AbsStaticLayerReferance>() {

        public AbsStaticLayerReferance createFromParcel(Parcel source) {
            return new AbsStaticLayerReferance(source);
        }

        public AbsStaticLayerReferance[] newArray(int size) {
            return new AbsStaticLayerReferance[size];
        }

    };
    public Class<? extends Settings> settingsClass;

    public AbsStaticLayerReferance(Parcel pc) {
        super(pc);
        // Read in the same order writeToParcel writes: base fields first, then the stored class.
        settingsClass = (Class<? extends Settings>) pc.readSerializable();
    }

    public AbsStaticLayerReferance(Settings settings) {
        // Keeps only the runtime class, not the settings object itself.
        settingsClass = settings.getClass();
    }

    @Override
    public boolean isLayerAvailable() {
        return false;
    }

    @Override
    public ImageRectController createListener() {
        return null;
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public String getLayerName() {
        return null;
    }

    @Override
    public float getDefaultScale() {
        return 1;
    }

    public AbsLayerSettings findLayerSettings(StateContext state) {
        // Returns whatever model the context holds for the stored class, cast to layer settings.
        return (AbsLayerSettings) state.getStateModel(settingsClass);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(settingsClass);
    }

}
