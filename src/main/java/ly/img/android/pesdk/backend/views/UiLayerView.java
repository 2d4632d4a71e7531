package ly.img.android.pesdk.backend.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import controller.ImageRectController;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import state.StateHandler;
import uilayer.UiLayer;

/**
 * Holds the editor's stage and draws the UI of the layers over it (the crop frame, the focus
 * rings, a sticker's frame, the pipette), in the order of the layer list and in the stage's
 * coordinates. The stage asks it to draw again when a layer's UI changes.
 */
public class UiLayerView extends FrameLayout {

    private final StateHandler stateHandler;

    public UiLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateHandler = isInEditMode() ? null : StateHandler.findInContext(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stateHandler == null) {
            return;
        }
        LayerListSettings layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        layerListSettings.lockRead();
        try {
            for (AbsLayerSettings layer : layerListSettings.getLayerList()) {
                ImageRectController listener = layer.getCurrentListener();
                if (listener instanceof UiLayer && ((UiLayer) listener).getWillDrawUi()) {
                    ((UiLayer) listener).onDrawUI(canvas);
                }
            }
        } finally {
            layerListSettings.unlockRead();
        }
    }
}
