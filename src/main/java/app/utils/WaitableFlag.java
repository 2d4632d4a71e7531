/*
 * A boolean that threads can block on until it becomes true. updateAndNotify changes the flag and
 * wakes all waiters, under the object's own monitor, only when the value actually changes.
 * awaitTrue loops until it sees true. awaitTrueWithTimeout waits at most once and can return with
 * the flag still false. setFlag writes without notifying.
 */
package app.utils;

public final class WaitableFlag {
    public boolean flag;
    public final Object lock;

    public WaitableFlag(boolean initialValue) {
        this.flag = initialValue;
        this.lock = this;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final void updateAndNotify(boolean newValue) {
        synchronized (this.lock) {
            if (this.getFlag() != newValue) {
                this.setFlag(newValue);
                this.lock.notifyAll();
            }
        }
    }

    public final void setFlag(boolean value) {
        this.flag = value;
    }

    public final void awaitTrue() {
        try {
            synchronized (this.lock) {
                while (!this.getFlag()) {
                    this.lock.wait();
                }
            }
        } catch (Throwable throwable) {
            // An InterruptedException from wait is rethrown unchecked through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    public final void awaitTrueWithTimeout(long timeoutMillis) {
        try {
            synchronized (this.lock) {
                if (!this.getFlag()) {
                    this.lock.wait(timeoutMillis);
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as InterruptedException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
