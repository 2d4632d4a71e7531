package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;

import app.segmentation.SegmentationProcessor;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import state.StateHandler;

/**
 * Whether this editor can remove the background of its image: it asks the segmentation helper to
 * take the image once it is bound, and raises IS_SUPPORTED when the helper takes it, else
 * IS_UNSUPPORTED.
 */
public class BackgroundRemovalState extends ImglyState {
    private final SegmentationProcessor processor = new SegmentationProcessor();
    private boolean supported = false;

    @Override
    public void onBind(StateHandler stateHandler) {
        super.onBind(stateHandler);
        Uri source = getStateModel(LoadSettings.class).getSource();
        supported = source != null && processor.processBitmap(true, () -> ImageSource.create(source).getBitmap());
        dispatchEvent(supported ? "BackgroundRemovalState.IS_SUPPORTED" : "BackgroundRemovalState.IS_UNSUPPORTED");
    }

    public boolean isSupported() {
        return supported;
    }
}
