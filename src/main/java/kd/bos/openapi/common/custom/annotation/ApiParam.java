/*
 * Describes a method parameter or field: a description, whether it is required, an example, a
 * position and whether it binds a path variable. Every member has a default.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParam {
    String value() default "";

    boolean required() default false;

    String example() default "";

    int position() default 0;

    boolean isPathVariable() default false;
}
