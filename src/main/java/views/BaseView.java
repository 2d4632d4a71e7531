package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import state.StateHandler;
import state.StateHandlerOwner;

/**
 * Base of the editor's custom drawn views. It finds the editor's state handler in its context,
 * registers itself there while attached to a window, so its event table reaches it, and tells
 * subclasses whether it is attached ({@link #isRunning}) and the screen density
 * ({@link #uiDensity}).
 */
public class BaseView extends View implements StateHandlerOwner {

    /**
     * Pixels per density-independent pixel.
     */
    protected final float uiDensity;

    /**
     * True from attaching to a window until detaching from it; background work of the view stops
     * when it turns false.
     */
    protected volatile boolean isRunning;

    private StateHandler stateHandler;

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.uiDensity = context.getResources().getDisplayMetrics().density;
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context) {
        this(context, null, 0);
    }

    /**
     * @return the handler of the editor this view belongs to
     * @throws StateHandler.CouldNotFindStateException when the view's context belongs to no editor
     */
    @Override
    public StateHandler getStateHandler() {
        StateHandler handler = stateHandler;
        if (handler == null) {
            handler = StateHandler.findInContext(getContext());
            stateHandler = handler;
        }
        return handler;
    }

    @Override
    public void bindStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isRunning = true;
        StateHandler handler = findStateHandler();
        if (handler != null) {
            handler.register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        isRunning = false;
        StateHandler handler = findStateHandler();
        if (handler != null) {
            handler.unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private StateHandler findStateHandler() {
        if (isInEditMode()) {
            return null;
        }
        try {
            return getStateHandler();
        } catch (StateHandler.CouldNotFindStateException e) {
            return null;
        }
    }
}
