package kd.bos.openapi.security;

/**
 * Key of a certificate in {@code Open3rdappsDto.getCertMaps()}: the certificate type (5 signature)
 * and its owner side (0 the platform).
 */
public class CertKeyUtil {

    /**
     * For example, certType "5" and owner "0" give "5_0"; a null part is written as "null".
     */
    public static String getCertKey(String certType, String owner) {
        return certType + "_" + owner;
    }
}
