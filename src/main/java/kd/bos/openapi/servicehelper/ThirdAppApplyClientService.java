/*
 * Looks up one third_app record by id or by number and returns its basic fields in a
 * ThirdAppApplyDto inside a success result. Bad input or no match yields a fail result rather than
 * an exception.
 */
package kd.bos.openapi.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.open.res.model.ThirdAppApplyDto;
import kd.bos.open.res.model.ThirdAppApplyInfoDto;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.service.authorize.model.ApiCommonResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Apply info of a stored third-party app (entity third_app), found by id or else by number.
 */
public class ThirdAppApplyClientService {

    public ApiCommonResult<ThirdAppApplyDto> findThirdAppApplyInfo(ThirdAppApplyInfoDto info) {
        QFilter filter;
        // When both are given the id wins; an empty number without an id is rejected.
        if (info != null && info.getThirdAppId() != null) {
            filter = new QFilter("id", "=", info.getThirdAppId());
        } else if (info != null && StringUtil.isNotEmpty(info.getThirdAppNumber())) {
            filter = new QFilter("number", "=", info.getThirdAppNumber());
        } else {
            return ApiCommonResult.getFailResult(ApiErrorCode.Data_Invalid.getStatusCode(), "thirdAppId or thirdAppNumber is required");
        }
        // Only these fields are loaded, and each getter below reads one of them.
        DynamicObject[] apps = BusinessDataServiceHelper.load("third_app", "id,number,name,status,enable", new QFilter[]{filter});
        if (apps.length == 0) {
            return ApiCommonResult.getFailResult(ApiErrorCode.Data_NotFound.getStatusCode(), "third app not found: " + filter);
        }
        // If several records match, the first one returned is used.
        DynamicObject app = apps[0];
        ThirdAppApplyDto dto = new ThirdAppApplyDto();
        dto.setId(app.getLong("id"));
        dto.setNumber(app.getString("number"));
        dto.setName(app.getString("name"));
        dto.setStatus(app.getString("status"));
        dto.setEnable(app.getBoolean("enable"));
        // The success result carries code "0" and an empty message, with the DTO attached as its
        // data.
        ApiCommonResult<ThirdAppApplyDto> result = ApiCommonResult.getSuccessResult("0", "");
        result.setData(dto);
        return result;
    }
}
