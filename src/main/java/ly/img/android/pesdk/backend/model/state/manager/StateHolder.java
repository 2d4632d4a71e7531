package ly.img.android.pesdk.backend.model.state.manager;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import state.StateContext;
import state.StateHandler;

/**
 * Base of every model of an editor: settings and states. A model lives in one {@link StateHandler},
 * or before that in a {@link StateContext} such as a settings list, and finds the other models there
 * by class.
 *
 * @param <E> the event type of the model
 */
public abstract class StateHolder<E> {

    /**
     * Thrown when a model is asked for a model that its context can't create.
     */
    public static class StateNotFoundException extends RuntimeException {
        public StateNotFoundException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private StateContext stateContext = null;

    /**
     * Binds this model to a handler or a settings list; a handler also receives its events and
     * gets {@link #onBind(StateHandler)}.
     */
    public void attachToStateHandler(StateContext context) {
        stateContext = context;
        if (context instanceof StateHandler) {
            onBind((StateHandler) context);
        }
    }

    public void attachToStateContext(StateContext context) {
        attachToStateHandler(context);
    }

    /**
     * Called once the model is bound to a handler.
     */
    public void onBind(StateHandler stateHandler) {
    }

    public boolean hasStateHandler() {
        return stateContext instanceof StateHandler;
    }

    /**
     * @return the handler, or null while the model is not bound to one.
     */
    public StateHandler getStateHandler() {
        return stateContext instanceof StateHandler ? (StateHandler) stateContext : null;
    }

    public StateContext getStateContext() {
        return stateContext;
    }

    public <T extends StateHolder<?>> T getStateModel(Class<T> modelClass) {
        if (stateContext == null) {
            throw new StateNotFoundException("The model " + getClass().getName() + " is not bound to a state handler", null);
        }
        return stateContext.getStateModel(modelClass);
    }

    public <T extends StateHolder<?>> T getStateModel(KClass<T> modelClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(modelClass));
    }

    public <T extends StateHolder<?>> T get(Class<T> modelClass) {
        return getStateModel(modelClass);
    }

    /**
     * Raises an event, such as "LoadState.IS_READY", to the listeners of the handler. Without a
     * handler nobody listens, and the event is dropped.
     */
    public void dispatchEvent(String event) {
        StateHandler stateHandler = getStateHandler();
        if (stateHandler != null) {
            stateHandler.dispatch(event);
        }
    }
}
