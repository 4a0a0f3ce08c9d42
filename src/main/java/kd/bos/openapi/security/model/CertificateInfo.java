package kd.bos.openapi.security.model;

import java.io.Serializable;

/**
 * Holds one stored key; the field is final and set only by the constructor.
 */
public class CertificateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String publicKeyBase64;

    public CertificateInfo(String publicKeyBase64) {
        this.publicKeyBase64 = publicKeyBase64;
    }

    /** The key as stored, which may be in the encrypter's encoded form. */
    public String getPublicKeyBase64() {
        return publicKeyBase64;
    }
}
