package ly.img.android.sdk.config;

import state.SavedState;

/**
 * The root of a configuration that {@link ConfigLoader#readFrom} returns: one part for each tool
 * whose class applies itself to a settings list.
 */
public final class Configuration {

    public Adjustment adjustment;
    public AudioClass audio;

    public final Adjustment getAdjustment() {
        return adjustment;
    }

    public final void setAdjustment(Adjustment adjustment) {
        this.adjustment = adjustment;
    }

    public final AudioClass getAudio() {
        return audio;
    }

    public final void setAudio(AudioClass audio) {
        this.audio = audio;
    }

    /**
     * Hands each part that the configuration names to its own applyOn.
     */
    public final void applyOn(SavedState settingsList) {
        if (adjustment != null) {
            adjustment.applyOn(settingsList);
        }
        if (audio != null) {
            audio.applyOn(settingsList);
        }
    }
}
