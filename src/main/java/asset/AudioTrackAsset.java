package asset;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.AudioSource;

/**
 * A music track of the audio overlay tool: the sound file, played under the video, with the title
 * and artist shown for it. A title or artist not given is read from the file's metadata.
 */
public class AudioTrackAsset extends Asset {

    public static final Parcelable.Creator<AudioTrackAsset> CREATOR = new Parcelable.Creator<AudioTrackAsset>() {
        @Override
        public AudioTrackAsset createFromParcel(Parcel source) {
            return new AudioTrackAsset(source);
        }

        @Override
        public AudioTrackAsset[] newArray(int size) {
            return new AudioTrackAsset[size];
        }
    };

    private final AudioSource audioSource;
    private final String title;
    private final String artist;

    /**
     * A track whose title and artist come from the file's metadata.
     */
    public AudioTrackAsset(String id, AudioSource audioSource) {
        this(id, audioSource, null, null);
    }

    /**
     * @param title  the title to show, or null to read it from the file
     * @param artist the artist to show, or null to read it from the file
     */
    public AudioTrackAsset(String id, AudioSource audioSource, String title, String artist) {
        super(id);
        this.audioSource = audioSource;
        this.title = title;
        this.artist = artist;
    }

    protected AudioTrackAsset(Parcel parcel) {
        super(parcel);
        Uri uri = parcel.readParcelable(Uri.class.getClassLoader());
        this.audioSource = uri == null ? null : AudioSource.Companion.create(uri);
        this.title = parcel.readString();
        this.artist = parcel.readString();
    }

    @Override
    public Class<? extends Asset> getAssetType() {
        return AudioTrackAsset.class;
    }

    /**
     * @return the sound of the track, or null for a track without a file
     */
    public AudioSource getAudioSource() {
        return audioSource;
    }

    /**
     * @return the given title, else the title in the file's metadata, else null
     */
    public String getTitle() {
        if (title != null) {
            return title;
        }
        AudioSource.Metadata metadata = audioSource == null ? null : audioSource.fetchMetadata();
        return metadata == null ? null : metadata.getTitle();
    }

    /**
     * @return the given artist, else the artist in the file's metadata, else null
     */
    public String getArtist() {
        if (artist != null) {
            return artist;
        }
        AudioSource.Metadata metadata = audioSource == null ? null : audioSource.fetchMetadata();
        return metadata == null ? null : metadata.getArtist();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(audioSource == null ? null : audioSource.getSourceAsUri(), flags);
        dest.writeString(title);
        dest.writeString(artist);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        AudioTrackAsset that = (AudioTrackAsset) other;
        return (audioSource == null ? that.audioSource == null : audioSource.equals(that.audioSource))
                && (title == null ? that.title == null : title.equals(that.title))
                && (artist == null ? that.artist == null : artist.equals(that.artist));
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (audioSource == null ? 0 : audioSource.hashCode());
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + (artist == null ? 0 : artist.hashCode());
        return result;
    }
}
