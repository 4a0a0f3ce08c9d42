// Stand-in for the platform's kd.bos.service.ServiceFactory: services looked up in a small name-to-class registry.
package kd.bos.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry maps a service name (the interface's simple name) to its implementing class; the system
 * property "kd.service.NAME" overrides an entry.
 */
public class ServiceFactory {
    private static final Map<String, String> REGISTRY = new HashMap<>();
    private static final Map<String, Object> INSTANCES = new ConcurrentHashMap<>();

    static {
        REGISTRY.put("PermissionService", "kd.bos.servicehelper.permission.PermissionServiceHelper");
    }

    public static <T> T getService(Class<T> type) {
        String name = type.getSimpleName();
        String className = System.getProperty("kd.service." + name, REGISTRY.get(name));
        if (className == null) {
            throw new IllegalArgumentException("service not registered: " + name);
        }
        return type.cast(INSTANCES.computeIfAbsent(className, c -> {
            try {
                return Class.forName(c).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + c, e);
            }
        }));
    }
}
