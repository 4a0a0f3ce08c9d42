package kd.bos.openapi.common.constant;

/**
 * HTTP method of an API; the stored "httpmethod" field holds the code.
 */
public enum HttpMethod {

    GET("GET", "GET"),
    POST("POST", "POST");

    private final String code;
    private final String name;

    HttpMethod(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static HttpMethod fromCode(String code) {
        for (HttpMethod method : values()) {
            if (method.code.equalsIgnoreCase(code)) {
                return method;
            }
        }
        return null;
    }
}
