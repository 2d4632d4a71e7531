/*
 * Holds the settings for one audio track laid over the edit: the chosen asset, its start offset in
 * nanoseconds and a level value. Each setting lives in an ImglySettings.PropertyDelegate and is
 * read and written through PROPERTIES, with index 0 for the asset, 1 for the start and 2 for the
 * level. Public code should set the level through setAudioLevel, which clamps it.
 * getAudioOverlayDurationNanos walks from the asset to its AudioSource to its format info and
 * returns 0 when any link is missing.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.MathUtils;

import asset.AudioTrackAsset;

public class AudioOverlaySettings extends ImglySettings {
    /**
     * Property references used by the delegated setting items.
     */
    public static final KProperty<Object>[] PROPERTIES = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AudioOverlaySettings.class, "audioOverlay",
                    "getAudioOverlay()Lly/img/android/pesdk/backend/model/config/AudioTrackAsset;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AudioOverlaySettings.class, "startInNanoseconds",
                    "getStartInNanoseconds()J", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AudioOverlaySettings.class, "audioLevelValue",
                    "getAudioLevelValue()F", 0))};
    @SuppressWarnings("unused")
    public static final Companion Companion = new Companion(null);
    /**
     * Parcel side: both methods defer to the Parcel constructor, so restoring is left to
     * ImglySettings.
     */
    public static final Parcelable.Creator<AudioOverlaySettings> CREATOR =
            new Parcelable.Creator<AudioOverlaySettings>() {
                @Override
                public AudioOverlaySettings createFromParcel(Parcel source) {
                    return new AudioOverlaySettings(source);
                }

                @Override
                public AudioOverlaySettings[] newArray(int size) {
                    return new AudioOverlaySettings[size];
                }
            };
    /**
     * The Audio Asset
     */
    public final ImglySettings.SettingItem audioOverlay =
            new ImglySettings.PropertyDelegate<AudioTrackAsset>(null, AudioTrackAsset.class,
                    RevertStrategy.NONE, true, new String[]{"AudioOverlaySettings.AUDIO_OVERLAY_SELECTED"},
                    null, null, null, null, null);
    /**
     * Start offset of the overlay, default 0L; read back as a long through Number.longValue.
     */
    public final ImglySettings.SettingItem startInNanoseconds =
            new ImglySettings.PropertyDelegate<Long>(0L, Long.class,
                    RevertStrategy.NONE, true, new String[]{"AudioOverlaySettings.START_TIME"},
                    null, null, null, null, null);
    /**
     * Raw level store, default 0f; only setAudioLevel limits it to the -1f to 1f range.
     */
    public final ImglySettings.SettingItem audioLevelValue =
            new ImglySettings.PropertyDelegate<Float>(0f, Float.class,
                    RevertStrategy.NONE, true, new String[]{"AudioOverlaySettings.AUDIO_LEVEL"},
                    null, null, null, null, null);

    public AudioOverlaySettings() {
        // Passes mask 1, so the delegating constructor drops its parcel argument and calls super
        // with a null Parcel.
        this(null, 1, null);
    }

    /**
     * @param parcel
     */
    public AudioOverlaySettings(Parcel parcel) {
        super(parcel);
    }

    /**
     * Default-argument constructor: bit 0 of {@code mask} means the parcel was omitted.
     */
    public AudioOverlaySettings(Parcel parcel, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : parcel);
    }

    /**
     * Getter for the current level
     *
     * @return the level, set within the range -1f to 1f
     */
    public final float getAudioLevel() {
        // Returns the stored value as is, so a value written through setAudioLevelValue can lie
        // outside -1f to 1f.
        return getAudioLevelValue();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Setter for the current level
     *
     * @param value clamped to the range -1f to 1f
     */
    public final void setAudioLevel(float value) {
        // Clamps before storing, for example 1.5f is stored as 1f and -3f as -1f, while 0.2f is
        // kept unchanged.
        setAudioLevelValue(MathUtils.clamp(value, -1f, 1f));
    }

    public final AudioTrackAsset getAudioOverlay() {
        // The PROPERTIES index must match the declaration order above; index 0 is the audioOverlay
        // entry, and the result is null until an asset is set.
        return (AudioTrackAsset) audioOverlay.getDelegateValue(this, PROPERTIES[0]);
    }

    public final void setAudioOverlay(AudioTrackAsset value) {
        audioOverlay.setValue(this, PROPERTIES[0], value);
    }

    public final long getStartInNanoseconds() {
        // The delegate hands back a boxed value, so it is cast to Number before unboxing.
        return ((Number) startInNanoseconds.getDelegateValue(this, PROPERTIES[1])).longValue();
    }

    public final void setStartInNanoseconds(long value) {
        startInNanoseconds.setValue(this, PROPERTIES[1], value);
    }

    public final float getAudioLevelValue() {
        return ((Number) audioLevelValue.getDelegateValue(this, PROPERTIES[2])).floatValue();
    }

    public final void setAudioLevelValue(float value) {
        // Stores without clamping.
        audioLevelValue.setValue(this, PROPERTIES[2], value);
    }

    public final long getAudioOverlayDurationNanos() {
        // Stays 0 unless the asset, its audio source and the fetched format info are all non-null.
        long durationNanos = 0;
        AudioTrackAsset audioOverlaySource = getAudioOverlay();
        if (audioOverlaySource != null) {
            AudioSource audioSource = audioOverlaySource.getAudioSource();
            if (audioSource != null) {
                AudioSource.FormatInfo formatInfo = audioSource.fetchFormatInfo();
                if (formatInfo != null) {
                    durationNanos = formatInfo.getDurationInNanoseconds();
                }
            }
        }
        return durationNanos;
    }

    /**
     * Has no members; it exists only to back the static Companion field.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


}
