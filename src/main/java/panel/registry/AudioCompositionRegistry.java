/*
 * Maps four audio and video composition classes (PCM data, the audio source player, composition
 * settings and the composition Rox operation) to their CallRegistry handlers, in a static map
 * filled on class initialization.
 */
package panel.registry;

import java.util.HashMap;

import ly.img.android.pesdk.backend.decoder.sound.$AudioCompositionPCMData_EventAccessor;
import ly.img.android.pesdk.backend.decoder.sound.$AudioSourcePlayer_EventAccessor;
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData;
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;

import statehandlers.VideoCompositionCalls;

import render.dirtyflags.RoxVideoCompositionFactory;

import app.timeline.CallRegistry;

public class AudioCompositionRegistry {
    public static HashMap<Class<?>, CallRegistry> handlers = new HashMap<>();

    static {
        // The dollar-prefixed accessor classes are instantiated here directly, one instance per
        // key, shared by every lookup.
        handlers.put(AudioCompositionPCMData.class, new $AudioCompositionPCMData_EventAccessor());
        handlers.put(AudioSourcePlayer.class, new $AudioSourcePlayer_EventAccessor());
        handlers.put(VideoCompositionSettings.class, new VideoCompositionCalls());
        handlers.put(RoxVideoCompositionOperation.class, new RoxVideoCompositionFactory());
    }
}
