/*
 * Looks up the owner's LoadState holder anew on every call, for code that takes a function
 * returning a StateHolder.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.StateHolder
import state.StateHandlerOwner

class LoadStateProvider(private val owner: StateHandlerOwner) : () -> StateHolder<*> {
    override fun invoke(): StateHolder<*> = owner.stateHandler[LoadState::class.java]
}
