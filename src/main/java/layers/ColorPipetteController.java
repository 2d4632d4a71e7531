/*
 * Draws the colour pipette as a circle filled with the picked colour and outlined in white, and
 * moves it to the finger during single-touch drags. The position lives in ColorPipetteState in
 * untransformed coordinates. onDrawUI maps it through the stage transformation, and onMotionEvent
 * maps touches back through the inverse.
 */
package layers;

import android.graphics.Canvas;
import android.graphics.Paint;

import ly.img.android.pesdk.backend.layer.base.LayerBase;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.utils.TouchGesture;
import state.StateHandler;

/**
 * The colour pipette on the stage: a ring at the picked position, filled with the picked colour;
 * dragging moves the position.
 */
public class ColorPipetteController extends LayerBase {

    /**
     * Radius in dp, scaled by uiDensity when drawing; at density 2 it is 48 px.
     */
    private static final float RADIUS_DP = 24f;

    private final ColorPipetteState pipetteState;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPipetteController(StateHandler stateHandler) {
        super(stateHandler);
        pipetteState = stateHandler.getStateModel(ColorPipetteState.class);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * uiDensity);
        ringPaint.setColor(0xFFFFFFFF);
        setWillDrawUi(true);
    }

    @Override
    public void onDrawUI(Canvas canvas) {
        if (!isEnabled || !pipetteState.hasPosition()) {
            return;
        }
        float[] point = {pipetteState.getPositionX(), pipetteState.getPositionY()};
        transformation.mapPoints(point);
        fillPaint.setColor(pipetteState.getSmoothColor());
        float radius = RADIUS_DP * uiDensity;
        // The fill is drawn first and the 2 dp white ring over it, so the edge stays visible
        // whatever colour was picked.
        canvas.drawCircle(point[0], point[1], radius, fillPaint);
        canvas.drawCircle(point[0], point[1], radius, ringPaint);
    }

    @Override
    public void onMotionEvent(TouchGesture event) {
        // Gestures with more than one pointer are ignored, so pinching never moves the pipette.
        if (!isEnabled || event.getPointerCount() != 1) {
            return;
        }
        // Cloned so that mapping in place leaves the gesture's own point array untouched.
        float[] point = event.getPoint(0).clone();
        TransformMatrix inverted = transformation.obtainInverted();
        inverted.mapPoints(point);
        inverted.recycle();
        pipetteState.setPosition(point[0], point[1]);
        requestRedraw();
    }

    @Override
    public boolean isSelectable() {
        return isEnabled;
    }
}
