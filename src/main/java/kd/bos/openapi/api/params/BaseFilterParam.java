package kd.bos.openapi.api.params;

import java.util.Map;

import kd.bos.openapi.api.plugin.upper.ApiPlugin;

/**
 * Parameter of an operation on the records a filter matches. The request data holds "data" (the
 * filter values) and may hold "optionvariables".
 */
public class BaseFilterParam<T extends ApiPlugin> extends ApiParam<Map<String, Object>, T> {

    private static final long serialVersionUID = 1L;

    /** The operation key, used by the common-operation API. */
    private String operationNumber;

    public String getOperationNumber() {
        return operationNumber;
    }

    public void setOperationNumber(String operationNumber) {
        this.operationNumber = operationNumber;
    }
}
