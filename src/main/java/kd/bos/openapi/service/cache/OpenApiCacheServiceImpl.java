/*
 * Exposes cache eviction for the open API layer, delegating keyed entries to LocalCacheUtil and
 * URL-keyed API models to ApiUriModelCacheUtil.
 */
package kd.bos.openapi.service.cache;

import kd.bos.openapi.api.OpenApiCacheService;
import kd.bos.openapi.base.util.ApiUriModelCacheUtil;
import kd.bos.openapi.base.util.LocalCacheUtil;

/**
 * api缓存信息清理
 */
public class OpenApiCacheServiceImpl implements OpenApiCacheService {

    @Override
    public void removeCacheByKey(String cacheType, String key) {
        LocalCacheUtil.removeCacheByKey(cacheType, key);
    }

	/**
	 * 清理缓存的API 模型
	 *
	 * @param url API 的 url
	 */
	@Override
	public void removeApiModelCacheByUrl(String url) {
		ApiUriModelCacheUtil.removeApiModelCache(url);
	}
}
