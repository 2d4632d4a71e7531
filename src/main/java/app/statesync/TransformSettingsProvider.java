/*
 * Resolves the TransformSettings state model through the owner's state handler; FrameOperation
 * passes itself as owner and wraps this in a lazy, so its first getTransformSettings call does the
 * lookup.
 */
package app.statesync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import state.StateHandlerOwner;

public final class TransformSettingsProvider extends Lambda<StateHolder> implements Function0<StateHolder> {
  public final StateHandlerOwner owner;

  public TransformSettingsProvider(StateHandlerOwner owner) {
    super(0);
    this.owner = owner;
  }

  public final StateHolder invoke() {
      return owner.getStateHandler().getStateModel(TransformSettings.class);
  }
}
