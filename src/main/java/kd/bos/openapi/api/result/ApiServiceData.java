/*
 * Outcome of one service call. Its static factories all route into the six-argument of, and after
 * that only pluginInstanceId can change through a setter. For JSON output, getData unwraps the
 * body, while the JSONField annotations keep the response object and the exception out of the
 * fastjson output.
 */
package kd.bos.openapi.api.result;

import java.io.Serializable;

import com.alibaba.fastjson.annotation.JSONField;

import kd.bos.openapi.api.model.OpenApiResponse;

/**
 * Outcome of an API service call: success flag, error code and message, the response and the time
 * the work took in milliseconds.
 */
public class ApiServiceData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean status;
    private String errorCode;
    private String message;
    private OpenApiResponse<T> response;
    private long costTime;
    private String pluginInstanceId;
    /**
     * Marked transient, so Java serialization drops it and a deserialized copy returns null from
     * getException.
     */
    private transient Throwable exception;

    public static <T> ApiServiceData<T> ofTrue(OpenApiResponse<T> response, long costTime) {
        return of(true, response, costTime, null, null, null);
    }

    /**
     * The cost is endTime minus startTime: start 1500 and end 1730 give 230 ms. Nothing here
     * rejects a reversed pair, which gives a negative cost.
     */
    public static <T> ApiServiceData<T> ofTrue(OpenApiResponse<T> response, long startTime, long endTime) {
        return of(true, response, endTime - startTime, null, null, null);
    }

    /**
     * Leaves errorCode, message and exception null whatever status is passed.
     */
    public static <T> ApiServiceData<T> of(boolean status, OpenApiResponse<T> response, long costTime) {
        return of(status, response, costTime, null, null, null);
    }

    public static <T> ApiServiceData<T> of(boolean status, OpenApiResponse<T> response, long costTime,
        String errorCode, String message, Throwable exception) {
        ApiServiceData<T> data = new ApiServiceData<>();
        data.status = status;
        data.response = response;
        data.costTime = costTime;
        data.errorCode = errorCode;
        data.message = message;
        data.exception = exception;
        return data;
    }

    /**
     * Failure without a throwable; a response may still be passed and is kept.
     */
    public static <T> ApiServiceData<T> ofFalse(String errorCode, String message, OpenApiResponse<T> response,
        long costTime) {
        return of(false, response, costTime, errorCode, message, null);
    }

    public static <T> ApiServiceData<T> ofFalse(String errorCode, String message, OpenApiResponse<T> response,
        long costTime, Throwable exception) {
        return of(false, response, costTime, errorCode, message, exception);
    }

    public boolean isStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null both when there is no response and when the response holds null data.
     */
    public T getData() {
        return response == null ? null : response.getData();
    }

    /**
     * Excluded from fastjson output, so the JSON carries the body through getData rather than the
     * nested response with its headers.
     */
    @JSONField(serialize = false)
    public OpenApiResponse<T> getResponse() {
        return response;
    }

    public long getCostTime() {
        return costTime;
    }

    public String getPluginInstanceId() {
        return pluginInstanceId;
    }

    public void setPluginInstanceId(String pluginInstanceId) {
        this.pluginInstanceId = pluginInstanceId;
    }

    @JSONField(serialize = false)
    public Throwable getException() {
        return exception;
    }
}
