/*
 * Hands out one shared CertService that makes fresh RSA key pairs as Base64 text, with the private
 * key first and the public key second in the returned Pair.
 */
package kd.bos.openapi.base.security.auth.impl;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.Pair;

public class AuthHandleServiceFactory {

    private static final CertService CERT_SERVICE = new CertService();

    public static CertService getCertServiceInstance() {
        return CERT_SERVICE;
    }

    public static class CertService {

        /** A new 2048-bit RSA pair, Base64: key = private (PKCS#8), value = public (X.509). */
        public Pair<String, String> generatePairKey() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // Uses a 2048-bit modulus; each call makes a new random pair, and nothing is
                // stored or reused.
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                Base64.Encoder encoder = Base64.getEncoder();
                return new Pair<>(encoder.encodeToString(pair.getPrivate().getEncoded()),
                        encoder.encodeToString(pair.getPublic().getEncoded()));
            } catch (NoSuchAlgorithmException e) {
                throw new OpenApiException(e, ApiErrorCode.ERROR, e.getMessage());
            }
        }
    }
}
