/*
 * Process-wide two-level map from cache type to key to value. It is built on ConcurrentHashMap, so
 * gets, puts and removals may run from several threads. Entries stay until they are removed.
 */
package kd.bos.openapi.base.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This node's local cache: values kept per cache type and key until evicted.
 */
public class LocalCacheUtil {
    private static final Map<String, Map<String, Object>> CACHE = new ConcurrentHashMap<>();

    public static Object get(String cacheType, String key) {
        Map<String, Object> map = CACHE.get(cacheType);
        // A null key or an unknown type gives null instead of throwing, since ConcurrentHashMap
        // rejects null lookups.
        return map == null || key == null ? null : map.get(key);
    }

    public static void put(String cacheType, String key, Object value) {
        CACHE.computeIfAbsent(cacheType, k -> new ConcurrentHashMap<>()).put(key, value);
    }

    public static void removeCacheByKey(String cacheType, String key) {
        Map<String, Object> map = CACHE.get(cacheType);
        if (map != null && key != null) {
            map.remove(key);
        }
    }
}
