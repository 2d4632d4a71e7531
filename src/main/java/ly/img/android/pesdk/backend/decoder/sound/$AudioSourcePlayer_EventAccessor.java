/*
 * Tells the event system which AudioSourcePlayer method to run for which state event: editor
 * pause, resume and shutdown map to onAppPause, onAppResume and onAppStop, and the trim mute state
 * maps to onMuteChange, all in the synchrony table. The main-thread and worker-thread tables stay
 * empty, and the init call only casts its target, so nothing is replayed for events raised before
 * a player is bound.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;

public class $AudioSourcePlayer_EventAccessor implements CallRegistry {

    private static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();

    static {
        // Each handler ignores state and onCurrentThread and casts forObject, which fails for any
        // other type.
        synchronyCalls.put("EditorShowState.PAUSE", (ThreadCall) (state, forObject, onCurrentThread) -> ((AudioSourcePlayer) forObject).onAppPause());
        synchronyCalls.put("EditorShowState.RESUME", (ThreadCall) (state, forObject, onCurrentThread) -> ((AudioSourcePlayer) forObject).onAppResume());
        synchronyCalls.put("EditorShowState.SHUTDOWN", (ThreadCall) (state, forObject, onCurrentThread) -> ((AudioSourcePlayer) forObject).onAppStop());
        synchronyCalls.put("TrimSettings.MUTE_STATE", (ThreadCall) (state, forObject, onCurrentThread) -> ((AudioSourcePlayer) forObject).onMuteChange());

    }

    private static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    private static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();

    private static ThreadCall initCall;

    static {
        initCall = (ThreadCall) (state, forObject, onCurrentThread) -> {
            AudioSourcePlayer audioSourcePlayer = (AudioSourcePlayer) forObject;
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
