/*
 * Wraps a bound call to `acquirePartListReadLock` on a `VideoCompositionSettings` receiver as a
 * Kotlin `Function0`. `invoke` runs `perform` and returns `Unit`; an instance is handed to the
 * part-list property delegate as its read-lock acquire hook.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class AcquireReadLockAction extends FunctionReferenceImpl implements Function0 {
  public AcquireReadLockAction(Object receiver) {
    super(0, receiver, VideoCompositionSettings.class, "acquirePartListReadLock", "acquirePartListReadLock()V", 0);
  }

  public final void perform() {
    ((VideoCompositionSettings) receiver).acquirePartListReadLock();
  }

  @Override
  public Object invoke() {
    perform();
    return Unit.INSTANCE;
  }
}
