/*
 * Wraps the platform encrypter for reversible encode and decode, and builds signatures in two
 * steps. First, genSign or genSignString digests a pipe-joined text with the platform's salted
 * password hash. Second, genSignWithAccountId uses that signature as the HMAC-SHA256 key over the
 * account id.
 */
package kd.bos.openapi.common.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.encrypt.EncrypterFactory;
import kd.bos.util.PasswordEncryptUtil;

/**
 * 基础签名工具：签名由应用、用户（及系统标识）经平台加盐摘要生成，存储时可逆加密，
 * 对外发放时再与账套ID做HMAC绑定。
 */
public class EncryptUtil {

    public static String encode(String text) {
        return EncrypterFactory.getEncrypter().encode(text);
    }

    public static String decode(String text) {
        return EncrypterFactory.getEncrypter().decode(text);
    }

    public static String genSign(String thirdId, String userId) {
        // thirdId "a" and userId "b" give "basicsign|a|b". A null part appears as the text "null".
        return PasswordEncryptUtil.getEncryptePasswordWithSalt("basicsign|" + thirdId + "|" + userId);
    }

    public static String genSignString(String thirdId, String userId, String sysTag) {
        return PasswordEncryptUtil.getEncryptePasswordWithSalt("basicsign|" + thirdId + "|" + userId + "|" + sysTag);
    }

    public static String genSignWithAccountId(String sign, String accountId) {
        // A null or empty sign yields "" without hashing.
        if (sign == null || sign.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sign.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // A null account id is hashed as the empty text.
            byte[] h = mac.doFinal((accountId == null ? "" : accountId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                // Each of the 32 digest bytes becomes two lowercase hex digits, giving a
                // 64-character result.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked cryptography exceptions are rethrown unchecked, with the cause kept.
            throw new IllegalStateException("genSignWithAccountId failed: " + e.getMessage(), e);
        }
    }
}
