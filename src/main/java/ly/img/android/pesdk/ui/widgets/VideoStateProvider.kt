/*
 * Each call fetches the VideoState holder from the owner's stateHandler, matching the function
 * type that StateHolder consumers expect.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHolder
import state.StateHandlerOwner

class VideoStateProvider(private val owner: StateHandlerOwner) : () -> StateHolder<*> {
    override fun invoke(): StateHolder<*> {
        return owner.stateHandler[VideoState::class.java]
    }
}
