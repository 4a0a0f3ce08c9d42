// Stand-in for the platform's kd.bos.orm.util.ReflectionUtils: delegates to Spring's ReflectionUtils.
package kd.bos.orm.util;

import java.lang.reflect.Method;

public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static Method[] getAllDeclaredMethods(Class<?> clazz) {
        return org.springframework.util.ReflectionUtils.getAllDeclaredMethods(clazz);
    }

    public static Object invokeMethod(Method method, Object target, Object... args) {
        return org.springframework.util.ReflectionUtils.invokeMethod(method, target, args);
    }
}
