/*
 * Parcel-constructor counterpart of LoadStateLazySupplier: invoke returns the holder's LoadState
 * via get, leaving caching to the Lazy that wraps it.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

public final class LoadStateSupplier extends Lambda implements Function0 {
  public LoadStateSupplier(final StateHolder editorLoadSettings) {
    super(0);
    this.editorLoadSettings = editorLoadSettings;
  }

  @Override
  public final StateHolder invoke() {
    return editorLoadSettings.get(LoadState.class);
  }

  public final StateHolder editorLoadSettings;
}
