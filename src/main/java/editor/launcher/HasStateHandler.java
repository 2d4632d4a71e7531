/*
 * Redeclares getStateHandler from StateHandlerOwner so implementers must supply a StateHandler.
 */
package editor.launcher;

import state.StateHandler;
import state.StateHandlerOwner;

public interface HasStateHandler extends StateHandlerOwner {

    @Override
    StateHandler getStateHandler();
}
