package customsticker;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Receives the images a {@link CustomStickersFragment} offers as stickers.
 */
public interface StickerPanelListener {

    /**
     * The user chose the image as a sticker; may be called on any thread.
     */
    void onImageSelected(ImageSource imageSource);
}
