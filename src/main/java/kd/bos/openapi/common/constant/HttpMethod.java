package kd.bos.openapi.common.constant;

/**
 * HTTP method of an API; the code and the name are the method's name, as stored in "httpmethod".
 */
public enum HttpMethod {

    GET,
    POST;

    public String getCode() {
        return name();
    }

    public String getName() {
        return name();
    }

    /**
     * Case is ignored, so "get" gives GET. Null or any other method gives null.
     */
    public static HttpMethod fromCode(String code) {
        for (HttpMethod method : values()) {
            if (method.name().equalsIgnoreCase(code)) {
                return method;
            }
        }
        return null;
    }
}
