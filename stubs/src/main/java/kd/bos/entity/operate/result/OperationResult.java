// Stand-in for the platform's kd.bos.entity.operate.result.OperationResult: outcome of an operation (successful pks, errors, rule failures).
package kd.bos.entity.operate.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OperationResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean success = true;
    private String message;
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<OperateInfo> allErrorInfo = new ArrayList<>();
    private final List<IOperateInfo> validateInfo = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    /** Errors raised while the operation ran (not rule failures). */
    public List<OperateInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    /** Rule (validation) failures, one per refused record. */
    public List<IOperateInfo> getValidateInfo() {
        return validateInfo;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        List<IOperateInfo> all = new ArrayList<>(allErrorInfo);
        all.addAll(validateInfo);
        return all;
    }

    @Override
    public String toString() {
        return "OperationResult{success=" + success + ", message=" + message + ", successPkIds=" + successPkIds
            + ", errors=" + getAllErrorOrValidateInfo() + "}";
    }
}
