package editor.launcher;

import state.StateHandler;

/**
 * Implemented by objects that expose the StateHandler they work with.
 */
public interface HasStateHandler {

    StateHandler getStateHandler();
}
