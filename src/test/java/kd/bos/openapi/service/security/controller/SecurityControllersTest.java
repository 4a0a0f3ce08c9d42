/*
 * Calls two security controllers by class name through the call helper shared with the custom API
 * tests, and checks their results. seed inserts two third-party app rows by SQL: sec_app1 with
 * signing on and an encoded key, and sec_app2 with signing off. The crypt demo test checks echoed
 * request fields and the lookup of app apply info. The key test checks that a generated RSA pair
 * signs and verifies, and that the stored public key is returned only for the app with signing on.
 */
package kd.bos.openapi.service.security.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.open.res.model.ThirdAppApplyDto;
import kd.bos.openapi.api.result.ApiServiceData;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.service.authorize.model.ApiCommonResult;

import static kd.bos.openapi.service.custom.CustomApiServiceImplTest.call;

class SecurityControllersTest {

    private static final String CRYPT = CryptDemoController.class.getName();
    private static final String KEYS = GeneratorKeyController.class.getName();

    @BeforeAll
    static void seed() {
        // Reads the third_app entity metadata before the rows are inserted by plain SQL.
        EntityMetadataCache.getDataEntityType("third_app");
        String sql = "insert into t_open_3rdapps(fid, fnumber, fname, fstatus, fenable, fis_signature, fsign_type, fsignature_key) values (?,?,?,?,?,?,?,?)";
        // The signature key is stored encoded by the platform encrypter. getBosRsaPublicKey is
        // later expected to return the plain value for this app.
        DB.update(DBRoute.basedata, sql, new Object[]{9140001L, "sec_app1", "Signed app", "1", "1", "1", 2L,
                EncrypterFactory.getEncrypter().encode("BOS-PUBLIC-KEY-1")});
        DB.update(DBRoute.basedata, sql, new Object[]{9140002L, "sec_app2", "Plain app", "0", "0", "0", 0L, ""});
    }

    @Test
    void cryptDemoEchoesWithSuffixAndFindsApplyInfo() {
        // The result is turned into a map through fastjson so its fields can be read by name.
        // execute returns the id and the password, each with isOK appended.
        ApiServiceData<Object> r = call(CRYPT, "execute", "POST", "testInfoRequest", "{\"id\":7,\"password\":\"p\"}");
        Map<?, ?> data = (Map<?, ?>) com.alibaba.fastjson.JSON.toJSON(r.getData());
        assertEquals("7isOK", data.get("name"));
        assertEquals("pisOK", data.get("pwd"));
        // cryptDemoTest builds its name from the id followed by " cryptDemoTest isOK".
        r = call(CRYPT, "cryptDemoTest", "POST", "testInfoRequest", "{\"id\":8,\"password\":\"q\"}");
        data = (Map<?, ?>) com.alibaba.fastjson.JSON.toJSON(r.getData());
        assertEquals("8 cryptDemoTest isOK", data.get("name"));

        // Looking up by app number finds the seeded sec_app1, with its id, name and enable flag.
        r = call(CRYPT, "findThirdAppApplyInfoTest", "POST", "thirdAppApplyInfoDto", "{\"thirdAppNumber\":\"sec_app1\"}");
        ApiCommonResult<?> found = (ApiCommonResult<?>) r.getData();
        assertTrue(found.isSuccess());
        ThirdAppApplyDto app = (ThirdAppApplyDto) found.getData();
        assertEquals(9140001L, app.getId());
        assertEquals("Signed app", app.getName());
        assertTrue(app.isEnable());
        // An id with no app row gives an unsuccessful result that carries no data.
        r = call(CRYPT, "findThirdAppApplyInfoTest", "POST", "thirdAppApplyInfoDto", "{\"thirdAppId\":1}");
        found = (ApiCommonResult<?>) r.getData();
        assertFalse(found.isSuccess());
        assertNull(found.getData());
    }

    @Test
    void rsaKeyGivesAWorkingPairAndBosKeyOnlyForSignedApps() throws Exception {
        // The map holds a Base64 private key under prk, read as PKCS#8, and a Base64 public key
        // under puk, read as X.509.
        Map<?, ?> keys = (Map<?, ?>) call(KEYS, "rsaKey", "POST").getData();
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        Signature signer = Signature.getInstance("SHA256withRSA");
        // Signing a sample with the private key and verifying it with the public key shows that
        // the two keys form a pair.
        signer.initSign(rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode((String) keys.get("prk")))));
        signer.update("hello".getBytes(StandardCharsets.UTF_8));
        byte[] sign = signer.sign();
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(rsa.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode((String) keys.get("puk")))));
        verifier.update("hello".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(sign));

        // thirdId 9140001 is the app with signing on, so its key comes back decoded.
        Map<?, ?> res = (Map<?, ?>) call(KEYS, "getBosRsaPublicKey", "POST", "accountId", "acc", "thirdId", "9140001").getData();
        assertEquals("BOS-PUBLIC-KEY-1", res.get("bosPublicKey"));
        // The app with signing off, 9140002, is refused with a message stating that signAuthEnable
        // is false.
        OpenApiException e = assertThrows(OpenApiException.class,
                () -> call(KEYS, "getBosRsaPublicKey", "POST", "accountId", "acc", "thirdId", "9140002"));
        assertTrue(e.getMessage().contains("signAuthEnable is false"), e.getMessage());
    }
}
