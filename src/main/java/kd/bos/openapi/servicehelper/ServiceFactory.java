/*
 * Knows only ThirdAppApplyClientService, obtained as a singleton through the custom API cache; any
 * other name returns null.
 */
package kd.bos.openapi.servicehelper;

import kd.bos.openapi.base.custom.cache.CustomApiCacheUtil;

/**
 * Services reachable through {@link DispatchApiServiceHelper} with prefix "kd.bos.openapi.servicehelper".
 */
public class ServiceFactory {

    public static Object getService(String serviceName) {
        return "ThirdAppApplyClientService".equals(serviceName)
                ? CustomApiCacheUtil.getOrRegisterSingletonInstance(ThirdAppApplyClientService.class) : null;
    }
}
