package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHolder
import state.StateHandlerOwner

/**
 * A class to get a [VideoCompositionSettings] from an object provide a [StateHandler].
 */
class VideoCompositionSettingsProvider(private val owner: StateHandlerOwner) : () -> StateHolder<*> {
    /**
     * Looks up the state on every call, so it always uses the owner's current stateHandler.
     */
    override fun invoke(): StateHolder<*> {
        return owner.stateHandler[VideoCompositionSettings::class.java]
    }
}
