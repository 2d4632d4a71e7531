package app.statesync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.a_2;

import uj.l_2;

/**
 * Looks up TransformSettings through the owner's state handler. Wrapped in lazy, so it runs once,
 * on first use.
 */
public final class OverlayTransformProvider extends Lambda implements Function0<a_2> {
  public final l_2 owner;

  public OverlayTransformProvider(l_2 owner) {
    super(0);
    this.owner = owner;
  }

  public final a_2 invoke() {
      return owner.getStateHandler().m(TransformSettings.class);
  }
}
