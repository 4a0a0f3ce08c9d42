package kd.bos.openapi.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.openapi.base.custom.cache.CustomApiCacheUtil;

/**
 * Services reachable through {@link DispatchApiServiceHelper} with prefix "kd.bos.openapi.servicehelper".
 */
public class ServiceFactory {

    private static final Map<String, String> SERVICES = new HashMap<>();

    static {
        SERVICES.put("ThirdAppApplyClientService", ThirdAppApplyClientService.class.getName());
    }

    public static Object getService(String serviceName) {
        String className = SERVICES.get(serviceName);
        return className == null ? null : CustomApiCacheUtil.getOrRegisterSingletonInstance(className);
    }
}
