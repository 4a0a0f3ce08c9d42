/*
 * Publication states keyed by their stored code; fromCode needs an exact, case-sensitive match and
 * returns null otherwise.
 */
package kd.bos.openapi.common.constant;

/**
 * Publication state of an API; the stored "status" field holds the code.
 */
public enum ApiStatus {

    UNPUBLISHED("0", "未发布"),
    PUBLISHED("1", "已发布"),
    DISABLED("2", "已停用");

    private final String code;
    private final String name;

    ApiStatus(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static ApiStatus fromCode(String code) {
        for (ApiStatus status : values()) {
            // equals is called on the constant's code, so a null argument yields null rather than
            // an exception.
            if (status.code.equals(code)) {
                return status;
            }
        }
        return null;
    }
}
