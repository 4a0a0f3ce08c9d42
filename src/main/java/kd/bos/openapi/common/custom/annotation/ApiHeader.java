/*
 * Describes one request header by name, with an optional description and example; it can only be
 * used nested, as in ApiHeaders.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiHeader {
    String name();

    String desc() default "";

    String example() default "";
}
