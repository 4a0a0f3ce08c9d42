/*
 * POST counterpart of ApiGetMapping, with the same optional path, description and parameter names,
 * each empty by default and kept at runtime.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiPostMapping {
    String value() default "";

    String desc() default "";

    String[] methodParamNames() default {};
}
