package kd.bos.openapi.base.util;

import kd.bos.openapi.base.model.ApiModel;

/**
 * API models cached by url, in the local cache under the type {@link #CACHE_TYPE}.
 */
public class ApiUriModelCacheUtil {
    public static final String CACHE_TYPE = "openapi_apimodel";

    public static ApiModel getApiModelCache(String url) {
        return (ApiModel) LocalCacheUtil.get(CACHE_TYPE, url);
    }

    public static void putApiModelCache(String url, ApiModel model) {
        LocalCacheUtil.put(CACHE_TYPE, url, model);
    }

    /**
     * Call this after the stored API changes. Otherwise getApiModelFromCache keeps serving the old
     * model on this node.
     */
    public static void removeApiModelCache(String url) {
        LocalCacheUtil.removeCacheByKey(CACHE_TYPE, url);
    }
}
