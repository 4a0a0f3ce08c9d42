package kd.bos.openapi.api;

import java.util.Map;

import kd.bos.openapi.api.params.ApiCustomParam;

/**
 * Runs a custom API by calling the named controller class and method.
 */
public interface CustomApiService extends ApiService<ApiCustomParam, Object> {

    /**
     * Calls the named method on the plugin class's singleton instance.
     */
    Object invokePlugin(String className, String methodName, Object... params);

    /**
     * For each plugin interface that applies to the operation, whether the class implements it.
     */
    Map<Class<?>, Boolean> getApiPluginResult(String operation, String className);
}
