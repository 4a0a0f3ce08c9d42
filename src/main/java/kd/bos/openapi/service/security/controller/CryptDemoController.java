/*
 * Three POST endpoints share one base path. Two of them echo a request's id and password back with
 * a fixed suffix. The third forwards a third-party app lookup through the service dispatcher and
 * wraps whatever comes back. None keeps state apart from the shared logger, and each relies on the
 * framework to validate the request body before the method runs.
 */
package kd.bos.openapi.service.security.controller;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.open.res.model.ThirdAppApplyDto;
import kd.bos.open.res.model.ThirdAppApplyInfoDto;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.util.JacksonUtil;
import kd.bos.openapi.security.model.TestInfoRequest;
import kd.bos.openapi.security.model.TestInfoResponse;
import kd.bos.openapi.servicehelper.DispatchApiServiceHelper;
import kd.bos.service.authorize.model.ApiCommonResult;

/**
 *
 * 加密域案例服务
 */
@ApiController(value = "dev", desc = "加密域案例服务")
@ApiMapping("/openapi/cryptdemo/test")
public class CryptDemoController {

    private static final Log logger = LogFactory.getLog(CryptDemoController.class);

    /**
     * Returns the id and the password, each with "isOK" appended and no separator; for id 42 and
     * password "p" the response carries name "42isOK" and pwd "pisOK".
     */
    @ApiPostMapping(value = "/execute", desc = "接口测试")
    public CustomApiResult<TestInfoResponse> execute(
            @NotNull @Valid @ApiParam("参数模型") TestInfoRequest testInfoRequest) {
        logger.info("testInfoRequest id:{}", testInfoRequest.getId());
        String name = testInfoRequest.getId() +"isOK";
        String pwd = testInfoRequest.getPassword() +"isOK";
        TestInfoResponse response = new TestInfoResponse(name, pwd);
        return CustomApiResult.success(response);
    }

    /**
     * Same echo as execute, but the suffix starts with a space, so id 42 becomes "42 cryptDemoTest
     * isOK" and a caller can tell which route answered.
     */
    @ApiPostMapping(value = "/cryptDemoTest", desc = "接口测试")
    public CustomApiResult<TestInfoResponse> cryptDemoTest(
            @NotNull @Valid @ApiParam("参数模型") TestInfoRequest testInfoRequest) {
        logger.info("testInfoRequest id:{}", testInfoRequest.getId());
        String name = testInfoRequest.getId() +" cryptDemoTest isOK";
        String pwd = testInfoRequest.getPassword() +" cryptDemoTest isOK";
        TestInfoResponse response = new TestInfoResponse(name, pwd);
        return CustomApiResult.success(response);
    }

    @ApiPostMapping(value = "/findThirdAppApplyInfoTest", desc = "接口测试")
    public CustomApiResult<Object> findThirdAppApplyInfoTest(
            @NotNull @Valid @ApiParam("参数模型") ThirdAppApplyInfoDto thirdAppApplyInfoDto) {
        logger.info("findThirdAppApplyInfoTest.request:{}", JacksonUtil.writeValueAsPrettyString(thirdAppApplyInfoDto));
        // The target service is found at run time by module, app, service and method name; the
        // cast fails at this line if the reply is not an ApiCommonResult.
        ApiCommonResult<ThirdAppApplyDto>  result =   (ApiCommonResult<ThirdAppApplyDto>) DispatchApiServiceHelper.invokeApiService("kd.bos.openapi.servicehelper", "api", "ThirdAppApplyClientService", "findThirdAppApplyInfo", new Object[]{thirdAppApplyInfoDto});
        logger.info("findThirdAppApplyInfoTest result:{}", JacksonUtil.writeValueAsPrettyString(result));
        // The dispatcher's result, including its own success flag, becomes the data of a success
        // response, so the outer result reports success whatever the lookup returned.
        return CustomApiResult.success(result);
    }
}
