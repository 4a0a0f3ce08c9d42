/*
 * A type-use annotation, so it can be placed on any use of a type, such as a return type, with an
 * optional description and example.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiResponseBody {
    String value() default "";

    String example() default "";
}
