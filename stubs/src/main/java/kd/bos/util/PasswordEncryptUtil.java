// Stand-in for the platform's kd.bos.util.PasswordEncryptUtil: SHA-256 hash with the database's secret salt.
package kd.bos.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kd.bos.encrypt.EncrypterFactory;

/**
 * Gives the lowercase hex SHA-256 of the pwdsalt secret followed by the password, both as UTF-8.
 */
public class PasswordEncryptUtil {

    public static String getEncryptePasswordWithSalt(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(EncrypterFactory.getSecret("pwdsalt").getBytes(StandardCharsets.UTF_8));
            byte[] h = md.digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
