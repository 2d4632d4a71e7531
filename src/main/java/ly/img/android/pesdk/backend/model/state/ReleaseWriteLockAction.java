/*
 * Wraps a bound call to `releasePartListWriteLock` on a `VideoCompositionSettings` receiver as a
 * Kotlin `Function0`. It calls through the static `access$` bridge; an instance serves as the
 * part-list delegate's write-lock release hook.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ReleaseWriteLockAction extends FunctionReferenceImpl implements Function0 {
  public ReleaseWriteLockAction(Object receiver) {
    super(0, receiver, VideoCompositionSettings.class, "releasePartListWriteLock", "releasePartListWriteLock()V", 0);
  }

  public final void perform() {
    VideoCompositionSettings.access$releasePartListWriteLock((VideoCompositionSettings) receiver);
  }

  @Override
  public Object invoke() {
    perform();
    return Unit.INSTANCE;
  }
}
