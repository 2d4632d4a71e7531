package uibase;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import state.StateHandler;
import state.StateHandlerOwner;

/**
 * A view of the editor that works with the editor's models: it finds the state handler of its
 * context, receives the events of its registry table while it is attached to a window, and lets
 * go of them when it is detached.
 */
public class StateAwareView extends View implements StateHandlerOwner {

    private final StateHandler stateHandler;
    private final float uiDensity;
    private boolean dirty;

    /**
     * @throws StateHandler.MissingActivityException when the context belongs to no editor
     */
    public StateAwareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        stateHandler = isInEditMode() ? new StateHandler(context) : StateHandler.findInContext(context);
        uiDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    public StateHandler getStateHandler() {
        return stateHandler;
    }

    /**
     * @return the number of pixels per density independent pixel
     */
    public float getUiDensity() {
        return uiDensity;
    }

    /**
     * @return whether a redraw is pending, because it was requested here or by the view system
     */
    @Override
    public boolean isDirty() {
        return dirty || super.isDirty();
    }

    /**
     * Marks that the view must be drawn again because something it shows changed; true requests
     * the redraw.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        if (dirty) {
            postInvalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        dirty = false;
        super.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release(stateHandler);
    }

    /**
     * Lets go of the state: the view gets no more events from the handler. Subclasses release
     * their own resources and call through.
     */
    public void release(StateHandler handler) {
        handler.unregister(this);
    }
}
