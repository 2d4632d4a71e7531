/*
 * Supplies the LoadSettings state model of the owner when invoked. RoxLoadOperation wraps it in
 * LazyKt.lazy so the lookup runs on first use.
 */
package ly.img.android.pesdk.backend.operator.rox;

import state.StateHandlerOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

public final class LoadSettingsHandlerProvider extends Lambda implements Function0 {
  public final StateHandlerOwner owner;

  public LoadSettingsHandlerProvider(StateHandlerOwner owner) {
    super(0);
    this.owner = owner;
  }

  @Override
  public final StateHolder invoke() {
    return owner.getStateHandler().getStateModel(LoadSettings.class);
  }
}
