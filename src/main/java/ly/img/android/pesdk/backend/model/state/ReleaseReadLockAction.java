/*
 * Wraps a bound call to `releasePartListReadLock` on a `VideoCompositionSettings` receiver as a
 * Kotlin `Function0`. `invoke` runs `perform` and returns `Unit`; an instance is handed to the
 * part-list delegate as its read-lock release hook.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ReleaseReadLockAction extends FunctionReferenceImpl implements Function0 {
  public ReleaseReadLockAction(Object receiver) {
    super(0, receiver, VideoCompositionSettings.class, "releasePartListReadLock", "releasePartListReadLock()V", 0);
  }

  public final void perform() {
    ((VideoCompositionSettings) receiver).releasePartListReadLock();
  }

  @Override
  public Object invoke() {
    perform();
    return Unit.INSTANCE;
  }
}
