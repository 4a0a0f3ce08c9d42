// Stand-in for the platform's kd.bos.mservice.annotation.KServiceReturnObject: declared return type of a micro-service method.
package kd.bos.mservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kd.bos.mservice.spi.define.JavaType;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KServiceReturnObject {

    JavaType returnType() default JavaType.OBJECT;
}
