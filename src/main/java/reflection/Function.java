package reflection;

import callables.CallableBase;

/**
 * Function view of a Callable, also usable as a CallableBase returning R.
 */
public interface Function<R> extends Callable<R>, CallableBase<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
