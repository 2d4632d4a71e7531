package view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import state.StateHandler;

/**
 * A list of the editor screen that works with the editor's models: while it is attached to the
 * window it is registered at the editor's handler, so it gets the events of its table in the
 * registry, and subclasses bind to the models in {@link #onAttachState}.
 */
public class ImgLyRecyclerView extends RecyclerView {

    private StateHandler stateHandler;

    public ImgLyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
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
     * Called when the view is attached to the window; registers it at the handler.
     */
    protected void onAttachState(StateHandler stateHandler) {
        stateHandler.register(this);
    }

    /**
     * Called when the view is detached from the window; unregisters it from the handler.
     */
    protected void onDetachState(StateHandler stateHandler) {
        stateHandler.unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttachState(getStateHandler());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetachState(getStateHandler());
    }
}
