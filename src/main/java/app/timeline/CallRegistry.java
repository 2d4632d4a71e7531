/*
 * Groups a single init call with three name-keyed call maps split by main thread, worker thread
 * and synchrony.
 */
package app.timeline;

import java.util.Map;

/**
 * Collection of calls registered by string names.
 */
public interface CallRegistry {

    ThreadCall getInitCall();

    public interface ThreadCall {

        void invoke(StateRegistry widgetState, Object requestHandle, boolean isInit);
    }

    Map<String, ThreadCall> getMainThreadCalls();

    Map<String, ThreadCall> getWorkerThreadCalls();

    Map<String, ThreadCall> getSynchronyCalls();
}
