/*
 * Holds one audio gallery category as public fields with matching getters and setters; nothing
 * here checks values or copies them.
 */
package ly.img.android.sdk.config;

/**
 * A category of the audio gallery in the configuration: its id, name, optional thumbnail and
 * tracks.
 */
public final class AudioClipCategory {

    public String identifier;
    public String name;
    public AssetURI thumbnailURI;
    /**
     * A clip here without an identifier, or without an audioURI, makes its own getNativeAsset
     * throw.
     */
    public AudioClip[] items;

    public final String getIdentifier() {
        return identifier;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final AssetURI getThumbnailURI() {
        return thumbnailURI;
    }

    public final void setThumbnailURI(AssetURI thumbnailURI) {
        this.thumbnailURI = thumbnailURI;
    }

    public final AudioClip[] getItems() {
        return items;
    }

    /**
     * Stores the given array itself, so later changes to it show through getItems.
     */
    public final void setItems(AudioClip[] items) {
        this.items = items;
    }
}
