// Stand-in for the platform's kd.bos.mservice.annotation.KService: marks a class as a micro-service.
package kd.bos.mservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KService {

    String group() default "";

    String name();

    String[] appIds() default {};

    String[] transprotocalType() default {};

    String dataCodec() default "json";

    String description() default "";
}
