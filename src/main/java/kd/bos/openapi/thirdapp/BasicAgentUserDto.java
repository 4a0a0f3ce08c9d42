/*
 * Serializable pair of a user id and a key string, used as the items of ThirdAppDto's basic agent
 * user list; both values are stored as given and are null until set.
 */
package kd.bos.openapi.thirdapp;

import java.io.Serializable;

/**
 * 基础签名的代理用户及其签名密钥
 */
public class BasicAgentUserDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private String secretKey;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
