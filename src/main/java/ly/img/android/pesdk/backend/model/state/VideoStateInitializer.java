/*
 * Zero-argument function that looks up the `VideoState` state model from the captured state
 * holder. `VideoCompositionSettings` passes it to `LazyKt.lazy`, so the lookup only happens on
 * first access.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

public final class VideoStateInitializer extends Lambda<StateHolder> implements Function0<StateHolder> {
  public final StateHolder stateHolder;

  public VideoStateInitializer(StateHolder stateHolder) {
    super(0);
    this.stateHolder = stateHolder;
  }

  @Override
  public final StateHolder invoke() {
    return stateHolder.getStateModel(VideoState.class);
  }
}
