/*
 * Two key endpoints. One returns a freshly generated RSA key pair. The other looks up a
 * third-party app by account and id and returns the platform public key stored among that app's
 * certificates. The lookup first checks that signature auth is enabled and that a sign type is
 * set. It decrypts the stored key only when the encrypter recognises it as encrypted.
 */
package kd.bos.openapi.service.security.controller;

import java.util.HashMap;
import java.util.Map;

import kd.bos.encrypt.EncrypterFactory;
import kd.bos.openapi.base.security.api.impl.ApiSecurityFactory;
import kd.bos.openapi.base.security.auth.impl.AuthHandleServiceFactory;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.util.Pair;
import kd.bos.openapi.security.CertKeyUtil;
import kd.bos.openapi.security.model.CertificateInfo;
import kd.bos.openapi.security.model.Open3rdappsDto;

/**
 * 
 * 生成Key服务
 *
 */
@ApiController(value = "dev", desc = "生成Key服务")
@ApiMapping("/openapi/gen")
public class GeneratorKeyController {

    /**
     * Each call generates a new pair and stores nothing; "prk" takes the pair's key side and "puk"
     * takes its value side.
     */
    @ApiPostMapping(value = "/rsaKey", desc = "生成RSA的私钥和公钥")
    public CustomApiResult<Map<String, String>> rsaKey() {
        Pair<String, String>  pair = AuthHandleServiceFactory.getCertServiceInstance().generatePairKey();
        Map<String, String> rsaMap = new HashMap<>();
        rsaMap.put("prk", pair.getKey());
        rsaMap.put("puk", pair.getValue());
        return CustomApiResult.success(rsaMap);
    }
    
    @ApiPostMapping(value = "/getBosRsaPublicKey", desc = "获取平台RSA的公钥")
    public CustomApiResult<Map<String, String>> getBosRsaPublicKey(
            @ApiParam("accountId") String accountId,
            @ApiParam("thirdId")String thirdId) {
        // thirdId arrives as text, so a non-numeric value throws NumberFormatException before any
        // lookup happens.
        Open3rdappsDto open3rdappsDto = ApiSecurityFactory.getApiSecurityService().getOpen3rdappsDtoBy(accountId, Long.parseLong(thirdId));
        if (!open3rdappsDto.isSignAuthEnable()) {
            throw new OpenApiException(ApiErrorCode.ERROR, "rsaKey failed: signAuthEnable is false");
        }
        if (open3rdappsDto.getSignType() == null) {
            throw new OpenApiException(ApiErrorCode.ERROR, "rsaKey failed: signType is null");
        }
        CertificateInfo bosCertificateInfo = null;
        try {
            // The certificate key is built from two fixed codes; any failure while reading the map
            // is rethrown as an OpenApiException that keeps only the original message.
            bosCertificateInfo = open3rdappsDto.getCertMaps().get(CertKeyUtil.getCertKey("5", "0"));
        } catch (Exception e) {
            throw new OpenApiException(ApiErrorCode.ERROR, "rsaKey failed: error:" + e.getMessage());
        }
        Map<String, String> res = new HashMap<>();
        String bosPubKey = bosCertificateInfo.getPublicKeyBase64();
        // Stays empty when the stored key is not recognised as encrypted, so the response then
        // carries an empty bosPublicKey rather than the raw stored value.
        String deCodeBosPubKey = "";
        if (EncrypterFactory.getEncrypter().isEncrypted(bosPubKey)) {
            deCodeBosPubKey = EncrypterFactory.getEncrypter().decode(bosPubKey);
        }
        res.put("bosPublicKey", deCodeBosPubKey);
        return CustomApiResult.success(res);
    }
}
