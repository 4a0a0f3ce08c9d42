package kd.bos.openapi.common.constant;

/**
 * How an API is implemented; the stored "apiservicetype" field holds the code.
 */
public enum ApiServiceType {

    OPERATION("0"),
    AI("1"),
    CUSTOM("2"),
    SCRIPT("3"),
    SERVLET("4");

    private final String code;

    ApiServiceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
