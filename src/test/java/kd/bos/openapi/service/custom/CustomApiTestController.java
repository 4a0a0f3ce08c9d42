/*
 * Supplies the controller that CustomApiServiceImplTest invokes and describes. Its class
 * annotations give the URL prefix, one header and one error code for the description tests. Its
 * methods cover a GET with converted query values, a POST whose body binds to a model, and a GET
 * whose Map parameter the description step refuses.
 */
package kd.bos.openapi.service.custom;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiErrorCodes;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiHeader;
import kd.bos.openapi.common.custom.annotation.ApiHeaders;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.custom.demo.CustomDemoModel;

@ApiController("dev")
@ApiMapping("/test/custom")
@ApiHeaders(@ApiHeader(name = "X-Tenant", desc = "tenant", example = "t1"))
@ApiErrorCodes(@ApiErrorCode(code = "E100", desc = "bad sum"))
public class CustomApiTestController {

    /**
     * Multiplies the sum of ids by factor and returns day unchanged. ids must not be null because
     * it is streamed, while a null day is simply stored. The product is a long, so ids [5] with
     * factor 3 gives 15L.
     */
    @ApiGetMapping(value = "/sum", desc = "sum of ids times factor")
    public CustomApiResult<Map<String, Object>> sum(@ApiParam(value = "ids", required = true) List<Long> ids,
            @ApiParam("day") Date day, @ApiParam(value = "factor", example = "2") int factor) {
        // LinkedHashMap keeps total ahead of day in the returned data.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", ids.stream().mapToLong(Long::longValue).sum() * factor);
        result.put("day", day);
        return CustomApiResult.success(result);
    }

    @ApiPostMapping(value = "/model", desc = "echo model")
    public CustomApiResult<CustomDemoModel> model(@ApiRequestBody CustomDemoModel model) {
        // Returns the bound model as it is, so the test can inspect each converted field.
        return CustomApiResult.success(model);
    }

    /**
     * The description test expects this Map query parameter to be refused for a GET mapping.
     */
    @ApiGetMapping(value = "/byMap", desc = "refused GET parameter type")
    public CustomApiResult<String> byMap(@ApiParam("filter") Map<String, String> filter) {
        return CustomApiResult.success(String.valueOf(filter));
    }
}
