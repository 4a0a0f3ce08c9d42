// Stand-in for the platform's kd.bos.encrypt.EncrypterFactory: AES-GCM keyed from a system property or a per-database secret.
package kd.bos.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.db.DB;

public class EncrypterFactory {

    private static final String PREFIX = "{AES}";
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    private static final Encrypter ENCRYPTER = new AesEncrypter();

    public static Encrypter getEncrypter() {
        return ENCRYPTER;
    }

    /**
     * System property "kd.secret.NAME", else a random value generated once per database (table t_kd_secret).
     */
    public static String getSecret(String name) {
        String prop = System.getProperty("kd.secret." + name);
        if (prop != null && !prop.isEmpty()) {
            return prop;
        }
        return SECRETS.computeIfAbsent(name, EncrypterFactory::loadSecret);
    }

    /** On its own auto-commit connection, so a rolled-back transaction cannot lose the secret. */
    private static String loadSecret(String name) {
        try (Connection c = DB.openConnection()) {
            try (Statement st = c.createStatement()) {
                st.execute("create table if not exists t_kd_secret(fname varchar(50) primary key, fvalue varchar(200) not null)");
            }
            byte[] b = new byte[32];
            new SecureRandom().nextBytes(b);
            try (PreparedStatement ps = c.prepareStatement("merge into t_kd_secret t using (select cast(? as varchar(50)) as fname) s on t.fname = s.fname"
                    + " when not matched then insert (fname, fvalue) values (?, ?)")) {
                ps.setString(1, name);
                ps.setString(2, name);
                ps.setString(3, Base64.getEncoder().encodeToString(b));
                ps.executeUpdate();
            }
            try (PreparedStatement ps = c.prepareStatement("select fvalue from t_kd_secret where fname=?")) {
                ps.setString(1, name);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    return rs.getString(1);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("secret " + name + ": " + e.getMessage(), e);
        }
    }

    private static class AesEncrypter implements Encrypter {

        private SecretKeySpec key() throws Exception {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(getSecret("encrypt").getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(k, "AES");
        }

        @Override
        public String encode(String text) {
            if (text == null || text.isEmpty()) {
                return text;
            }
            try {
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
                byte[] ct = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
                byte[] all = new byte[iv.length + ct.length];
                System.arraycopy(iv, 0, all, 0, iv.length);
                System.arraycopy(ct, 0, all, iv.length, ct.length);
                return PREFIX + Base64.getEncoder().encodeToString(all);
            } catch (Exception e) {
                throw new IllegalStateException("encode failed: " + e.getMessage(), e);
            }
        }

        @Override
        public String decode(String text) {
            if (!isEncrypted(text)) {
                return text;
            }
            try {
                byte[] all = Base64.getDecoder().decode(text.substring(PREFIX.length()));
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, all, 0, 12));
                return new String(c.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IllegalStateException("decode failed: " + e.getMessage(), e);
            }
        }

        @Override
        public boolean isEncrypted(String text) {
            return text != null && text.startsWith(PREFIX);
        }
    }
}
