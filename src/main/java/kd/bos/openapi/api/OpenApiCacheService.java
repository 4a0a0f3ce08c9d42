/*
 * Evicts cached entries, either by a cache type and key or by an API's URL.
 */
package kd.bos.openapi.api;

public interface OpenApiCacheService {

    void removeCacheByKey(String cacheType, String key);

    void removeApiModelCacheByUrl(String url);
}
