/*
 * Holds whether sign authentication is on, the sign type and the certificates keyed by
 * CertKeyUtil's type_owner strings. certMaps is final and the getter returns it directly, so
 * callers fill it through getCertMaps, since it has no setter.
 */
package kd.bos.openapi.security.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Security settings of one third-party app.
 */
public class Open3rdappsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean signAuthEnable;
    private Long signType;
    private final Map<String, CertificateInfo> certMaps = new HashMap<>();

    public boolean isSignAuthEnable() {
        return signAuthEnable;
    }

    public void setSignAuthEnable(boolean signAuthEnable) {
        this.signAuthEnable = signAuthEnable;
    }

    public Long getSignType() {
        return signType;
    }

    public void setSignType(Long signType) {
        this.signType = signType;
    }

    public Map<String, CertificateInfo> getCertMaps() {
        return certMaps;
    }
}
