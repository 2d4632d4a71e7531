/*
 * Each call fetches the TrimSettings holder from the owner's stateHandler, matching the function
 * type that StateHolder consumers expect.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHolder
import state.StateHandlerOwner

class TrimSettingsProvider(private val owner: StateHandlerOwner) : () -> StateHolder<*> {
    override fun invoke(): StateHolder<*> {
        return owner.stateHandler[TrimSettings::class.java]
    }
}
