// Stand-in for the platform's kd.bos.mservice.annotation.KServiceParam: name and type of a micro-service parameter.
package kd.bos.mservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kd.bos.mservice.spi.define.JavaType;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface KServiceParam {

    String paramName();

    JavaType paramType() default JavaType.OBJECT;
}
