// Stand-in for the platform's kd.bos.entity.api.ApiResult: the web-API response envelope.
package kd.bos.entity.api;

public class ApiResult {
    private boolean success;
    private String errorCode;
    private String message;
    private Object data;

    public static ApiResult fail(String message) {
        ApiResult r = new ApiResult();
        r.setSuccess(false);
        r.errorCode = "400";
        r.setMessage(message);
        return r;
    }

    public static ApiResult success(Object data) {
        ApiResult r = new ApiResult();
        r.setSuccess(true);
        r.errorCode = "0";
        r.setData(data);
        return r;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
