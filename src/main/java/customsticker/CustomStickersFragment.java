package customsticker;

import androidx.fragment.app.Fragment;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Base of the fragments that offer stickers from a source of their own (a custom sticker item of
 * the sticker tool). The sticker panel creates a subclass through its public no-argument
 * constructor, shows it in place of the sticker grid and listens for the images chosen in it.
 */
public abstract class CustomStickersFragment extends Fragment {

    private volatile StickerPanelListener listener;

    public void setListener(StickerPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Hands a chosen image to the sticker panel, which adds it as a sticker. Does nothing once the
     * fragment is released.
     */
    protected void selectImage(ImageSource imageSource) {
        StickerPanelListener current = listener;
        if (current != null) {
            current.onImageSelected(imageSource);
        }
    }

    /**
     * The sticker panel is leaving: the fragment no longer hands out images. Subclasses free what
     * they hold for the panel and call through.
     */
    public void release() {
        listener = null;
    }
}
