package kd.bos.openapi.common.constant;

/**
 * How an API is defined and called: REST (JSON over HTTP) or WSDL (SOAP).
 */
public enum ApiDefType {

    /**
     * getApiDefType matches these codes exactly and case-sensitively, so stored values must be the
     * bare digits.
     */
    REST("0"),
    WSDL("1");

    private final String code;

    ApiDefType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Null for an unknown or empty code.
     */
    public static ApiDefType getApiDefType(String code) {
        for (ApiDefType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
