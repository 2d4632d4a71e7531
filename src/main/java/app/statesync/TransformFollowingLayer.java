package app.statesync;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;

/**
 * A layer that follows the editor's world transformation and the horizontal flip of the image,
 * as the text design layer does.
 */
public interface TransformFollowingLayer {
    void onWorldTransformationChanged(EditorShowState showState);

    void onHorizontalFlipChanged(TransformSettings transformSettings);
}
