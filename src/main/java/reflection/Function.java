/*
 * Extends Callable with function-only modifier flags and redeclares isSuspend, which Callable
 * already declares.
 */
package reflection;

public interface Function<R> extends Callable<R>, kotlin.Function<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
