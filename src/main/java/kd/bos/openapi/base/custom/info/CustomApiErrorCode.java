/*
 * Holds one error code and its description for a custom API description; both fields are final and
 * are set only by the constructor.
 */
package kd.bos.openapi.base.custom.info;

import java.io.Serializable;

public class CustomApiErrorCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final String desc;

    public CustomApiErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
