package ly.img.android.sdk.config;

import android.net.Uri;

import asset.AudioTrackAsset;
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import option.AudioClipOption;

/**
 * One track of an audio category in the configuration: its id, the sound file, and the title,
 * artist and thumbnail shown for it. It turns into the track asset of the asset config and the
 * entry of the audio gallery.
 */
public final class AudioClip {

    public String identifier;
    public String title;
    public String artist;
    public AssetURI audioURI;
    public AssetURI thumbnailURI;

    public final String getIdentifier() {
        return identifier;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getArtist() {
        return artist;
    }

    public final void setArtist(String artist) {
        this.artist = artist;
    }

    public final AssetURI getAudioURI() {
        return audioURI;
    }

    public final void setAudioURI(AssetURI audioURI) {
        this.audioURI = audioURI;
    }

    public final AssetURI getThumbnailURI() {
        return thumbnailURI;
    }

    public final void setThumbnailURI(AssetURI thumbnailURI) {
        this.thumbnailURI = thumbnailURI;
    }

    /**
     * @return a new track asset with this clip's id, sound, title and artist
     * @throws RuntimeException when the clip has no id or no audioURI
     */
    public final AudioTrackAsset getNativeAsset() {
        Uri uri = audioURI == null ? null : audioURI.getUri();
        if (uri == null) {
            throw new RuntimeException("AudioClip needs an audioURI");
        }
        return new AudioTrackAsset(requireIdentifier(), AudioSource.Companion.create(uri), title, artist);
    }

    /**
     * @return a new gallery entry for this clip; without a thumbnailURI it shows the track icon
     * @throws RuntimeException when the clip has no id
     */
    public final AudioClipOption getNativeItem() {
        Uri thumbUri = thumbnailURI == null ? null : thumbnailURI.getUri();
        return new AudioClipOption(requireIdentifier(), title, artist, thumbUri == null ? null : ImageSource.create(thumbUri));
    }

    private String requireIdentifier() {
        if (identifier == null) {
            throw new RuntimeException("AudioClip must have an identifier");
        }
        return identifier;
    }
}
