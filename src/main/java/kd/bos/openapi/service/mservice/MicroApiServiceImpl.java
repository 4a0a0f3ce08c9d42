/*
 * Forwards a microservice call by app id, class name, method name and JSON request text to
 * InvokeServiceHelper.invokeJsonData, and wraps the outcome in ApiServiceData with the elapsed
 * milliseconds. On success the invoked result goes into the response. A KDException reports its
 * own error code; any other exception reports the bad-request status code. In both failure cases
 * the message is kept and the response body is null.
 */
package kd.bos.openapi.service.mservice;

import kd.bos.exception.KDException;
import kd.bos.openapi.api.MicroApiservice;
import kd.bos.openapi.api.model.OpenApiResponse;
import kd.bos.openapi.api.params.ApiMicroParam;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.service.AbstractApiService;
import kd.bos.service.invoke.rpc.InvokeServiceHelper;

public class MicroApiServiceImpl extends AbstractApiService<ApiMicroParam, Object> implements MicroApiservice {

    @Override
    public ApiServiceData<Object> doExecute(ApiMicroParam param) {
        long startTime = System.currentTimeMillis();

        String appId = param.getAppId();
        String className = param.getClassName();
        String methodName = param.getMethodName();
        String reqjson = param.getReqjson();

        Object result = null;
        try {
            // When this call throws, result is never assigned, so both catch branches build an
            // OpenApiResponse around null.
            result = InvokeServiceHelper.invokeJsonData(appId, className, methodName, reqjson);
            return ApiServiceData.ofTrue(new OpenApiResponse(result, null), System.currentTimeMillis() - startTime);
        } catch (KDException kdException) {
            // Each branch measures elapsed time from startTime up to the moment of failure.
            return ApiServiceData.ofFalse(kdException.getErrorCode().getCode(), kdException.getMessage(),
                    new OpenApiResponse(result, null), System.currentTimeMillis() - startTime);
        } catch (Exception exception) {
            // Any exception that is not a KDException is reported with the bad-request status code
            // plus the exception's message.
            return ApiServiceData.ofFalse(ApiErrorCode.HTTP_BAD_REQUEST.getStatusCode(),
                    exception.getMessage(), new OpenApiResponse(result, null), System.currentTimeMillis() - startTime);
        }
    }
}
