/*
 * Used by the Parcel constructor of EditorLoadSettings; invoke fetches LoadSettings from the
 * stored holder, the same lookup as LoadSettingsLazySupplier.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

public final class LoadSettingsSupplier extends Lambda implements Function0 {
  public LoadSettingsSupplier(final StateHolder editorLoadSettings) {
    super(0);
    this.editorLoadSettings = editorLoadSettings;
  }

  @Override
  public final StateHolder invoke() {
    return editorLoadSettings.get(LoadSettings.class);
  }

  public final StateHolder editorLoadSettings;
}
