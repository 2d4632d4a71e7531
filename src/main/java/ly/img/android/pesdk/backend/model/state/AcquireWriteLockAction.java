/*
 * Wraps a bound call to `acquirePartListWriteLock` on a `VideoCompositionSettings` receiver as a
 * Kotlin `Function0`. It calls through the static `access$` bridge; an instance serves as the
 * part-list delegate's write-lock acquire hook.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class AcquireWriteLockAction extends FunctionReferenceImpl implements Function0 {
  public AcquireWriteLockAction(Object receiver) {
    super(0, receiver, VideoCompositionSettings.class, "acquirePartListWriteLock", "acquirePartListWriteLock()V", 0);
  }

  public final void perform() {
    VideoCompositionSettings.access$acquirePartListWriteLock((VideoCompositionSettings) receiver);
  }

  @Override
  public Object invoke() {
    perform();
    return Unit.INSTANCE;
  }
}
