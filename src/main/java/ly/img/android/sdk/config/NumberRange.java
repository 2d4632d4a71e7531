package ly.img.android.sdk.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bounds the number that ConfigLoader accepts for the annotated setter, both ends included.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NumberRange {
    double from() default -Double.MAX_VALUE;

    double to() default Double.MAX_VALUE;
}
