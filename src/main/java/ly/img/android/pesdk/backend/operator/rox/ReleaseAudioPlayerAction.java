/*
 * Release callback for the composition operation's audio player reference. invoke casts its
 * argument to AudioSourcePlayer, calls release on it and returns Unit.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer;

public final class ReleaseAudioPlayerAction extends Lambda implements Function1 {
    public static final ReleaseAudioPlayerAction INSTANCE = new ReleaseAudioPlayerAction();

    public final void release(AudioSourcePlayer it) {
        it.release();
    }

    @Override
    public Object invoke(Object player) {
        // An argument that is not an AudioSourcePlayer fails this cast.
        release((AudioSourcePlayer) player);
        return Unit.INSTANCE;
    }

    public ReleaseAudioPlayerAction() {
        super(1);
    }
}
