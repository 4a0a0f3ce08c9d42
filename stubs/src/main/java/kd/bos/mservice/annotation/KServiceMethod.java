// Stand-in for the platform's kd.bos.mservice.annotation.KServiceMethod: a method a micro-service offers.
package kd.bos.mservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KServiceMethod {

    String name() default "";

    String path() default "";

    String description() default "";
}
