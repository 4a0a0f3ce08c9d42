/*
 * Supplies one shared ApiSecurityService. Its single method loads a third-party app record by id
 * and copies its signing flag, sign type and stored signature key into a new Open3rdappsDto. A
 * missing app raises Data_NotFound.
 */
package kd.bos.openapi.base.security.api.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.openapi.security.CertKeyUtil;
import kd.bos.openapi.security.model.CertificateInfo;
import kd.bos.openapi.security.model.Open3rdappsDto;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Security settings of the stored third-party apps (entity third_app).
 */
public class ApiSecurityFactory {

    /**
     * Created once at class load; the service has no fields, so callers share it without locking.
     */
    private static final ApiSecurityService SERVICE = new ApiSecurityService();

    public static ApiSecurityService getApiSecurityService() {
        return SERVICE;
    }

    public static class ApiSecurityService {

        /** The app's sign settings and its stored platform signature key (still encoded) keyed by {@link CertKeyUtil}. */
        public Open3rdappsDto getOpen3rdappsDtoBy(String accountId, long thirdAppId) {
            DynamicObject app = BusinessDataServiceHelper.loadSingle(thirdAppId, "third_app");
            if (app == null) {
                throw new OpenApiException(ApiErrorCode.Data_NotFound, "third app %1$s not found", thirdAppId);
            }
            Open3rdappsDto dto = new Open3rdappsDto();
            dto.setSignAuthEnable(app.getBoolean("is_signature"));
            long signType = app.getLong("sign_type");
            // A stored sign type of 0 is passed on as null, so callers see no type rather than
            // type 0.
            dto.setSignType(signType == 0L ? null : signType);
            String key = app.getString("signature_key");
            // The key entry is added only when a key is stored; otherwise the cert map is left as
            // the dto created it.
            if (StringUtil.isNotEmpty(key)) {
                dto.getCertMaps().put(CertKeyUtil.getCertKey("5", "0"), new CertificateInfo(key));
            }
            return dto;
        }
    }
}
