// Stand-in for the platform's kd.bos.entity.operate.result.OperateErrorInfo: an error message of an operation with its level.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

public class OperateErrorInfo extends OperateInfo {

    private static final long serialVersionUID = 1L;
    private final String errorCode;
    private final ErrorLevel level;

    public OperateErrorInfo(String errorCode, ErrorLevel level, Object pkValue) {
        this.errorCode = errorCode;
        this.level = level;
        setPkValue(pkValue);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
