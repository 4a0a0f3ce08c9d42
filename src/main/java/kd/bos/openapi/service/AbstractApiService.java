/*
 * Wraps each API service call in a new ServiceApiContext, built from the request and an empty
 * OpenApiResponse, and delegates the work to the subclass's doExecute. It stamps the result with
 * the running instance id, then restores whatever context was active before the call. JSON parsing
 * failures are reported as bad-request OpenApiExceptions. getPlugin turns the param's plugin list
 * into instances through CustomApiCacheUtil.
 */
package kd.bos.openapi.service;

import com.alibaba.fastjson.JSONException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.instance.Instance;
import kd.bos.openapi.api.ApiService;
import kd.bos.openapi.api.model.OpenApiResponse;
import kd.bos.openapi.api.params.ApiParam;
import kd.bos.openapi.api.plugin.upper.ApiPlugin;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.base.custom.cache.CustomApiCacheUtil;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.service.context.ServiceApiContext;

public abstract class AbstractApiService<P extends ApiParam<?, ? extends ApiPlugin>, R> implements ApiService<P, R> {

    @Override
    public ApiServiceData<R> execute(P param) {
        // 保留原上下文
        ServiceApiContext<?, ?> preServiceApiContext = ServiceApiContext.getContext();
        // 设置新的上下文
        ServiceApiContext<?, Map<String, Object>> serviceApiContext = new ServiceApiContext<>(param.getRequest(),
            new OpenApiResponse());
        ServiceApiContext.set(serviceApiContext);
        try{
            ApiServiceData<R> result = this.doExecute(param);
            result.setPluginInstanceId(Instance.getInstanceId());
            return result;
        }catch(JSONException ex){
            // A fastjson JSONException from doExecute means the request payload could not be
            // parsed, so it is reported as a client error instead of propagating as is.
            throw new OpenApiException(ApiErrorCode.HTTP_BAD_REQUEST, ex.getMessage(),
                new Object[] {});
        }finally {
            // The new context is closed on every exit path, and the earlier context is put back
            // only when one existed, so a nested call hands its caller's context back.
            ServiceApiContext.close();
            if(preServiceApiContext != null){
                ServiceApiContext.set(preServiceApiContext);
            }
        }
    }

    public <Plugin> List<Plugin> getPlugin(P param) {
        // The cast to Plugin is unchecked, so a plugin that is not of the caller's chosen type
        // fails only where the list element is used.
        return param.getPlugins().stream().map(it -> (Plugin)CustomApiCacheUtil.getOrRegisterSingletonInstance(it)).collect(Collectors.toList());
    }

}
