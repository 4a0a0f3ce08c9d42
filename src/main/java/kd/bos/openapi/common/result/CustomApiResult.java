/*
 * Serializable result envelope for custom APIs, with ApiParam texts documenting each field.
 * success is the only factory. It sets status to true, the error code to "0" and the data, and
 * leaves message null.
 */
package kd.bos.openapi.common.result;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class CustomApiResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiParam(value = "是否成功", example = "true")
    private boolean status;

    @ApiParam(value = "错误码", example = "0")
    private String errorCode;

    @ApiParam(value = "提示信息", example = "\"\"")
    private String message;

    @ApiParam("返回数据")
    private T data;

    public static <T> CustomApiResult<T> success(T data) {
        CustomApiResult<T> result = new CustomApiResult<>();
        result.status = true;
        // "0" marks success, matching the example given in the errorCode field's ApiParam.
        result.errorCode = "0";
        result.data = data;
        return result;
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

    public T getData() {
        return data;
    }
}
