/*
 * Looks up state holders by name or class and queues callbacks that receive the registry plus an
 * opaque reference.
 */
package app.timeline;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

public interface StateRegistry {

    boolean hasState(String name);

    <StateClass extends StateHolder<?>> StateClass getState(Class<StateClass> klass);

    interface StateCallback {

        void invoke(StateRegistry states, Object ref);
    }

    void enqueue(int callbackType, Object ref, StateCallback callback);
}
