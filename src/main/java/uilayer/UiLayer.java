package uilayer;

import android.graphics.Canvas;

import state.StateHandler;

/**
 * A layer that may draw on the editor's UI overlay, above the rendered image.
 */
public interface UiLayer {

    boolean getWillDrawUi();

    void onDrawUI(Canvas canvas);

    void setStateHandler(StateHandler stateHandler);
}
