package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import state.StateHandler;

/**
 * A layout of the editor screen that works with the editor's models: while it is attached to the
 * window it gets the events of its table in the registry, and it is initialized once with the
 * editor's handler.
 */
public class ImgLyRelativeLayout extends RelativeLayout {

    private StateHandler stateHandler;
    private boolean initialized = false;

    public ImgLyRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @return the handler of the editor this view is shown in; a standalone one in layout preview.
     */
    public StateHandler getStateHandler() {
        if (stateHandler == null) {
            stateHandler = isInEditMode() ? new StateHandler(getContext()) : StateHandler.findInContext(getContext());
        }
        return stateHandler;
    }

    /**
     * Called once, when the view is first attached to the window.
     */
    protected void onInitialize(StateHandler stateHandler) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StateHandler handler = getStateHandler();
        if (!initialized) {
            initialized = true;
            onInitialize(handler);
        }
        handler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getStateHandler().unregister(this);
    }
}
