/*
 * Dispatches custom API calls to SpringUtil and provides reflection helpers that resolve class
 * names through CustomApiCacheUtil into classes and instances. The static getters forward to
 * CustomApiParseUtil for method names and request and response parameter descriptions.
 * invokePlugin finds the single method of a plugin instance that matches by name and argument
 * count, then calls it. getApiPluginResult reports which plugin interfaces a class implements.
 */
package kd.bos.openapi.service.custom;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.api.CustomApiService;
import kd.bos.openapi.api.params.ApiCustomParam;
import kd.bos.openapi.api.plugin.ApiDeserializerPlugin;
import kd.bos.openapi.api.plugin.ApiSerializerPlugin;
import kd.bos.openapi.api.plugin.upper.ApiPlugin;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.base.custom.cache.CustomApiCacheUtil;
import kd.bos.openapi.base.custom.info.CustomApiInfo;
import kd.bos.openapi.base.custom.info.CustomApiParam;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.ApiOperationType;
import kd.bos.openapi.common.constant.ResSystemType;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.service.AbstractApiService;
import kd.bos.orm.util.ReflectionUtils;

/**
 * 自定义 API 调度实现
 */
public class CustomApiServiceImpl extends AbstractApiService<ApiCustomParam, Object> implements CustomApiService {

    @Override
    public ApiServiceData<Object> doExecute(ApiCustomParam param) {
        // Context setup and restore come from AbstractApiService.execute, which calls this method;
        // here the whole param is simply handed to SpringUtil.invoke.
        return SpringUtil.invoke(param);
    }

    public static CustomApiInfo getCustomApiInfo(String className, String methodName) {

        return CustomApiParseUtil.getCustomApiInfo(className, methodName);
    }

    public static Set<String> getMethodNames(String className) {
        return CustomApiParseUtil.getMethodNames(className);
    }

    public static List<CustomApiParam> getRequest(String className, String methodName) {
        return CustomApiParseUtil.getRequest(className, methodName);
    }

    public static List<CustomApiParam> getResponse(String className, String methodName) {
        return CustomApiParseUtil.getResponse(className, methodName);
    }

    public Object getInstance(String className) {
        // An empty class name yields null instead of a lookup.
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        Class<?> clazz = CustomApiCacheUtil.getOrRegister(className);
        return CustomApiCacheUtil.getOrRegisterSingletonInstance(clazz);
    }

    public Object getPluginInstance(String className) {
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        Class<?> pluginClass = CustomApiCacheUtil.getOrRegister(className);
        // The class must implement at least one of ApiPlugin, ApiDeserializerPlugin or
        // ApiSerializerPlugin; otherwise an invalid-data error naming the class is thrown before
        // any instance is obtained.
        if (!ApiPlugin.class.isAssignableFrom(pluginClass) && !ApiDeserializerPlugin.class.isAssignableFrom(pluginClass)
            && !ApiSerializerPlugin.class.isAssignableFrom(pluginClass)) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid,
                ResManager.loadKDString("%1$s插件必须实现 ApiXXXPlugin 或 ApiSerializerPlugin 或 ApiDeserializerPlugin 接口。", "AbstractSaveService_15", ResSystemType.SERVICE.getType()),
                pluginClass.getName());
        }
        return CustomApiCacheUtil.getOrRegisterSingletonInstance(pluginClass);
    }

    public Class<?> getClass(String className) {
        if (StringUtil.isEmpty(className)) {
            return null;
        }
        return CustomApiCacheUtil.getOrRegister(className);
    }

    @SuppressWarnings("all")
    @Override
    public Object invokePlugin(String className, String methodName, Object... params) {
       Object instance = CustomApiCacheUtil.getOrRegisterSingletonInstance(className);
        // Keeps the methods ReflectionUtils reports for the instance's class whose name matches
        // and whose parameter count equals the number of params (zero when params is null). It
        // groups them by declaring class in encounter order.
        LinkedHashMap<? extends Class<?>, List<Method>> methodMap = Arrays.stream(ReflectionUtils.getAllDeclaredMethods(instance.getClass()))
                .filter(it -> it.getName().equals(methodName)&& (it.getParameterCount() == (params == null ? 0 : params.length)))
                .collect(Collectors.groupingBy(Method::getDeclaringClass, LinkedHashMap::new, Collectors.toList()));
        if (methodMap.isEmpty()) {
            throw new OpenApiException(ApiErrorCode.PLUGIN_ERROR, className + "#" + methodName + " not found.");
        }
        // Only the first declaring class in encounter order is considered, and within it exactly
        // one match is required. For example, run(String) and run(Integer) both match a
        // one-argument call, so an error is raised instead of one being picked.
        List<Method> methods = methodMap.entrySet().iterator().next().getValue();
        if (methods.size() != 1) {
            throw new OpenApiException(ApiErrorCode.Data_Invalid,
                    ResManager.loadKDString("类 %1$s 中找到多个同名方法 %2$s", "CustomApiParseUtil_16", ResSystemType.SERVICE.getType()),
                    instance.getClass().getName(), methodName);
        }
        Method method = methods.get(0);
        // A null varargs array becomes an empty argument array, so a no-argument method can still
        // be invoked.
        Object[] args = params == null ? new Object[] {} : params;
        return ReflectionUtils.invokeMethod(method, instance, args);
    }

    @Override
    public Map<Class<?>, Boolean> getApiPluginResult(String operation, String className) {
        Class<?> aClass = this.getClass(className);
        Map<Class<?>, Boolean> result = new HashMap<>(16);
        // Without an operation, only the serializer and deserializer entries are reported. With
        // one, the plugin interface that ApiOperationType maps to that operation is added as a
        // third key, for example two false entries plus true for a class implementing only that
        // operation's plugin.
        if (StringUtil.isNotEmpty(operation)){
            ApiOperationType curOpt = ApiOperationType.getTypeByOp(operation);
            Class<? extends ApiPlugin> pluginClass = curOpt.getPluginClass();

            result.put(pluginClass, pluginClass.isAssignableFrom(aClass));
        }
        result.put(ApiSerializerPlugin.class, ApiSerializerPlugin.class.isAssignableFrom(aClass));
        result.put(ApiDeserializerPlugin.class, ApiDeserializerPlugin.class.isAssignableFrom(aClass));
        return result;
    }

    public static Boolean isHasApiControllerAnnotation(String className) {
        Class<?> cls = CustomApiCacheUtil.getOrRegister(className);
        // Returns true only when Class.getAnnotation finds @ApiController on the resolved class.
        ApiController apiController = cls.getAnnotation(ApiController.class);
        return !(apiController == null);
    }
}
