// Stand-in for the platform's kd.bos.entity.operate.result.OperateErrorInfo: an error message of an operation.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

public class OperateErrorInfo extends OperateInfo {

    private static final long serialVersionUID = 1L;

    public OperateErrorInfo(String errorCode, ErrorLevel level, Object pkValue) {
        // Ignores errorCode and level, which the platform's OperateErrorInfo keeps and returns.
        super(null, null, pkValue);
    }
}
