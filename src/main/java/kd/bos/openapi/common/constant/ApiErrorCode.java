package kd.bos.openapi.common.constant;

/**
 * Error codes returned to API callers; the status code is the text put in a failed result.
 */
public enum ApiErrorCode {

    /**
     * Small codes follow HTTP statuses and four-digit codes are data errors. Callers see the
     * status code text, not the constant name.
     */
    ERROR("1", "系统异常"),
    HTTP_BAD_REQUEST("400", "请求参数错误"),
    HTTP_FORBIDDEN("403", "禁止访问"),
    HTTP_INTERNAL_ERROR("500", "服务器内部错误"),
    PLUGIN_ERROR("600", "插件执行错误"),
    Data_Invalid("2001", "数据校验不通过"),
    Data_NotFound("2002", "数据不存在"),
    Data_Duplicate("2003", "数据重复"),
    Data_NoAuth("2004", "无数据权限"),
    Data_UpdateFail("2005", "数据更新失败");

    private final String statusCode;
    private final String desc;

    ApiErrorCode(String statusCode, String desc) {
        this.statusCode = statusCode;
        this.desc = desc;
    }

    public String getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        // Code and description joined by a colon, e.g. "400:" followed by the bad-request text.
        return statusCode + ":" + desc;
    }
}
