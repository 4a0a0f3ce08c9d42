// Stand-in for the platform's kd.bos.service.authorize.model.ApiCommonResult: success flag, code, message and data.
package kd.bos.service.authorize.model;

import java.io.Serializable;

public class ApiCommonResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String code;
    private String message;
    private T data;

    public static <T> ApiCommonResult<T> getSuccessResult(String code, String message) {
        return of(true, code, message);
    }

    public static <T> ApiCommonResult<T> getFailResult(String code, String message) {
        return of(false, code, message);
    }

    private static <T> ApiCommonResult<T> of(boolean success, String code, String message) {
        ApiCommonResult<T> r = new ApiCommonResult<>();
        r.success = success;
        r.code = code;
        r.message = message;
        return r;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
