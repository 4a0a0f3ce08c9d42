/*
 * Keeps two process-wide ConcurrentHashMaps: class names map to loaded classes, and classes map to
 * one instance each. Passing a class name resolves the class first, then the instance. A failure
 * in either step becomes an OpenApiException with Data_Invalid and nothing is cached for it, so a
 * later call tries again.
 */
package kd.bos.openapi.base.custom.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;

/**
 * Classes of custom APIs and plugins by name, and one shared instance per class.
 */
public class CustomApiCacheUtil {

    private static final Map<String, Class<?>> CLASSES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    public static Class<?> getOrRegister(String className) {
        // Names are trimmed, so " Foo" and "Foo" share one entry; null is treated like an empty
        // name.
        String name = className == null ? "" : className.trim();
        return CLASSES.computeIfAbsent(name, n -> {
            try {
                // Passing false loads the class without running its static initializers; they run
                // later, when an instance is first created.
                return Class.forName(n, false, CustomApiCacheUtil.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                throw new OpenApiException(e, ApiErrorCode.Data_Invalid, "类 %1$s 不存在。", n);
            }
        });
    }

    public static Object getOrRegisterSingletonInstance(String className) {
        return getOrRegisterSingletonInstance(getOrRegister(className));
    }

    /** Created outside the map's lock, so a constructor may itself ask for other singletons. */
    public static Object getOrRegisterSingletonInstance(Class<?> cls) {
        // Returns an already cached instance without taking any lock.
        Object instance = INSTANCES.get(cls);
        if (instance != null) {
            return instance;
        }
        try {
            // Needs a usable no-argument constructor; a missing or inaccessible one throws a
            // ReflectiveOperationException, which is rethrown as OpenApiException.
            instance = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new OpenApiException(e, ApiErrorCode.Data_Invalid, "类 %1$s 无法实例化：%2$s", cls.getName(), e.toString());
        }
        // Two threads may both construct an instance; putIfAbsent keeps the first one stored and
        // drops the other, so every caller gets the same object.
        Object previous = INSTANCES.putIfAbsent(cls, instance);
        return previous != null ? previous : instance;
    }
}
