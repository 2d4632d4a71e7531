/*
 * Describes a reflectively invocable member: call takes positional arguments, callBy takes a
 * parameter-keyed map, and the getters expose its signature, visibility and modifier flags.
 */
package reflection;

import kotlin.reflect.KAnnotatedElement;

import java.util.List;
import java.util.Map;

public interface Callable<R> extends KAnnotatedElement {
    R call(Object... args);

    R callBy(Map<Object, ? extends Object> map);

    List<Object> getParameters();

    Type getReturnType();

    List<Object> getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
