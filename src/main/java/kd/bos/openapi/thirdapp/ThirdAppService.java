/*
 * Declares the contract for managing third-party app records through a ThirdAppDto: create, query,
 * update, enable, save and delete return booleans, while the open-API and IP saves return an
 * ApiCommonResult wrapping an OperationResult.
 */
package kd.bos.openapi.thirdapp;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.service.authorize.model.ApiCommonResult;

/**
 * 第三方应用服务
 */
public interface ThirdAppService {

    boolean createThirdApp(ThirdAppDto thirdAppDto);

    List<ThirdAppDto> findThirdApp(ThirdAppDto thirdAppDto);

    boolean updateThirdApp(ThirdAppDto thirdAppDto);

    boolean updateThirdAppStatus(ThirdAppDto thirdAppDto);

    boolean updateThirdAppEnable(ThirdAppDto thirdAppDto);

    boolean saveThirdApp(ThirdAppDto thirdAppDto);

    boolean deleteThirdApp(ThirdAppDto thirdAppDto);

    ApiCommonResult<OperationResult> saveOpenApi(ThirdAppDto thirdAppDto);

    ApiCommonResult<OperationResult> saveOpenIpInfo(ThirdAppDto thirdAppDto);

    /**
     * Takes four plain strings instead of a ThirdAppDto and returns the token as a String.
     */
    String genBasicSignToken(String thirdId, String agentUserId, String sysTag, String description);
}
