/*
 * Resolves the TrimSettings state model from the owner's state handler each time it is invoked;
 * the slider view wraps it in a lazy delegate, so the lookup runs on first access.
 */
package ly.img.android.pesdk.ui.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import state.StateHandlerOwner;

public final class TrimSettingsLookup extends Lambda<StateHolder> implements Function0<StateHolder> {
  public final StateHandlerOwner owner;

  public TrimSettingsLookup(StateHandlerOwner paramStateHandlerOwner) {
    super(0);
    this.owner = paramStateHandlerOwner;
  }

  @Override
  public final StateHolder invoke() {
    return this.owner.getStateHandler().getStateModel(TrimSettings.class);
  }
}
