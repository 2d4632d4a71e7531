/*
 * Tells the event system which AudioCompositionPCMData method to run for which state event. Only
 * VIDEO_REMOVED is handled, in the synchrony table, by calling clearUnusedPcmCache; the
 * main-thread and worker-thread tables stay empty. The init call runs the same method when the
 * state already holds VIDEO_REMOVED, so an object bound after the event still drops its cached
 * track sources.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;

public class $AudioCompositionPCMData_EventAccessor implements CallRegistry {

    private static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();

    static {
        // The lambda casts forObject, so it may only be invoked with an AudioCompositionPCMData.
        synchronyCalls.put("VideoCompositionSettings.VIDEO_REMOVED", (ThreadCall) (state, forObject, onCurrentThread) -> ((AudioCompositionPCMData) forObject).clearUnusedPcmCache());

    }

    private static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    private static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();

    private static ThreadCall initCall;

    static {
        initCall = (ThreadCall) (state, forObject, onCurrentThread) -> {
            AudioCompositionPCMData audioCompositionPCMData = (AudioCompositionPCMData) forObject;
            if (state.hasState("VideoCompositionSettings.VIDEO_REMOVED")) {
                audioCompositionPCMData.clearUnusedPcmCache();
            }
        };
    }

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
