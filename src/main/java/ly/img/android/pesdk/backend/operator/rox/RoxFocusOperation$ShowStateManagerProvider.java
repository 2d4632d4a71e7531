/*
 * Looks up the EditorShowState from the owner's state handler each time it is invoked.
 * RoxFocusOperation wraps it in a Kotlin lazy value, so that lookup runs only on first access.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import state.StateHandlerOwner;

public final class RoxFocusOperation$ShowStateManagerProvider extends Lambda<StateHolder> implements Function0<StateHolder> {
  public final StateHandlerOwner owner;

  public RoxFocusOperation$ShowStateManagerProvider(StateHandlerOwner owner) {
    super(0);
    this.owner = owner;
  }

  @Override
  public final StateHolder invoke() {
    return this.owner.getStateHandler().get(EditorShowState.class);
  }
}
