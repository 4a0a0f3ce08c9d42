/*
 * An error code with an optional description. @Target({}) allows it only as a member of another
 * annotation, such as ApiErrorCodes.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiErrorCode {
    String code();

    String desc() default "";
}
