package state

/**
 * Something that works with the models of one editor.
 */
interface StateHandlerOwner {
    val stateHandler: StateHandler

    /** Called with the handler of the editor this owner joins. */
    fun bindStateHandler(stateHandler: StateHandler?) {
    }
}
