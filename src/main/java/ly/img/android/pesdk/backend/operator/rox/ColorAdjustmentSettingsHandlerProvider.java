/*
 * Supplies the ColorAdjustmentSettings state model of the owner when invoked.
 * RoxSharpnessOperation passes it to LazyKt.lazy, so the state handler is asked only on first
 * access.
 */
package ly.img.android.pesdk.backend.operator.rox;

import state.StateHandlerOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

public final class ColorAdjustmentSettingsHandlerProvider extends Lambda implements Function0 {
  public final StateHandlerOwner owner;

  /**
   * The owner is held until the lazy value is first computed.
   */
  public ColorAdjustmentSettingsHandlerProvider(StateHandlerOwner owner) {
    super(0);
    this.owner = owner;
  }

  @Override
  public final StateHolder invoke() {
    return owner.getStateHandler().getStateModel(ColorAdjustmentSettings.class);
  }
}
