package option;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.ItemBase;
import audio.AudioDrawables;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import uires.UiLayouts;

/**
 * A track in the audio gallery, shown with its thumbnail and title. Its identifier is the id of
 * the track's {@link asset.AudioTrackAsset} in the asset config.
 */
public class AudioClipOption extends ItemBase {

    public static final Parcelable.Creator<AudioClipOption> CREATOR = new Parcelable.Creator<AudioClipOption>() {
        @Override
        public AudioClipOption createFromParcel(Parcel source) {
            return new AudioClipOption(source);
        }

        @Override
        public AudioClipOption[] newArray(int size) {
            return new AudioClipOption[size];
        }
    };

    private final String artist;

    /**
     * @param title     the title shown; null shows the artist instead
     * @param thumbnail the image shown, or null for the track icon
     */
    public AudioClipOption(String identifier, String title, String artist, ImageSource thumbnail) {
        super(identifier, title != null ? title : artist,
                thumbnail != null ? thumbnail : ImageSource.create(AudioDrawables.trackIcon));
        this.artist = artist;
    }

    protected AudioClipOption(Parcel parcel) {
        super(parcel);
        this.artist = parcel.readString();
    }

    /**
     * @return the artist as configured, or null
     */
    public String getArtist() {
        return artist;
    }

    @Override
    public int getLayout() {
        return UiLayouts.defaultItem;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(artist);
    }
}
