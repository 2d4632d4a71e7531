/*
 * Closes a resource while an earlier failure may be in flight.
 */
package io;

import kotlin.ExceptionsKt;

public final class ResourceUtils {
    /**
     * Does nothing for a null closeable. With no cause, a close failure propagates unwrapped
     * through rethrow, checked exceptions included. Otherwise it is attached to cause as
     * suppressed, so the first failure is not replaced.
     */
    public static final void closeWithSuppressed(AutoCloseable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
