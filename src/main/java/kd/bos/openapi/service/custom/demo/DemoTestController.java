package kd.bos.openapi.service.custom.demo;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;

/**
 * Demo custom API taking the whole request as one map (the form WSDL-type APIs are called with);
 * it answers with the received parameters.
 */
@ApiController(value = "dev", desc = "自定义API示例")
@ApiMapping("/openapi/demo")
public class DemoTestController {

    @ApiPostMapping(value = "execute", desc = "示例接口：返回收到的参数")
    public CustomApiResult<@ApiResponseBody("收到的参数") Map<String, Object>> execute(@ApiRequestBody Map<String, Object> params) {
        // A null body answers an empty map. Otherwise the reply is a copy in params' iteration
        // order, so later changes to params do not reach the result.
        return CustomApiResult.success(params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params));
    }
}
